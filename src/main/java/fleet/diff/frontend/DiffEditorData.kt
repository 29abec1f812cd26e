/*
 * Holds one diff editor's display data and model with optional extras; the gutter extender
 * defaults to none and the context actions to an empty list.
 */
package fleet.diff.frontend

import andel.text.LineEnding

import fleet.frontend.ui.editor.GutterExtenderProvider

import noria.model.Action
import noria.model.components.editor.EditorModel
import noria.ui.components.editor.EditorData

data class DiffEditorData(
  val data: EditorData,
  val model: EditorModel,
  val lineEnding: LineEnding?,
  val gutterExtender: GutterExtenderProvider? = null,
  val contextActions: List<Action> = listOf(),
)
