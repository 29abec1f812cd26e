/*
 * Adapts a five-argument editor renderer to the two-argument shape of context and editor data
 * state that a cell consumer calls.
 */
package fleet.diff.frontend

import androidx.compose.runtime.State

import fleet.frontend.ui.editor.GutterExtenderProvider

import noria.NoriaContext
import noria.model.components.editor.EditorModel
import noria.ui.components.editor.EditorData
import noria.ui.components.editor.GutterSide

internal class CellEditorRenderer(
  private val editorRenderer: (NoriaContext, State<EditorData>, EditorModel, GutterSide, GutterExtenderProvider?) -> Unit,
  private val editor: DiffEditorData,
  private val gutterSide: GutterSide,
) : (NoriaContext, State<EditorData>) -> Unit {
  override fun invoke(context: NoriaContext, editorDataState: State<EditorData>) {
    // The model and gutter extender are read from the editor on every call rather than being
    // captured when this object is built.
    editorRenderer(context, editorDataState, editor.model, gutterSide, editor.gutterExtender)
  }
}
