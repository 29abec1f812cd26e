/*
 * Lays out one side of a diff in a box. The editor is rendered from a cell of EditorData, and a
 * second box matching the parent's size overlays the horizontal scroll bar. The renderer, editor
 * and gutter side are bundled into a CellEditorRenderer, so the consumer only has to supply the
 * context and the current data.
 */
package fleet.diff.frontend

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier

import fleet.compose.runtime.CellConsumer
import fleet.compose.runtime.ComposeCell
import fleet.frontend.ui.editor.GutterExtenderProvider

import noria.NoriaContext
import noria.model.components.editor.EditorModel
import noria.ui.components.editor.EditorData
import noria.ui.components.editor.GutterSide
import noria.ui.core.ScrollState

internal class SideEditorBox(
  private val editorDataCell: ComposeCell<EditorData>,
  private val editorRenderer: (NoriaContext, State<EditorData>, EditorModel, GutterSide, GutterExtenderProvider?) -> Unit,
  private val editor: DiffEditorData,
  private val gutterSide: GutterSide,
  private val scrollState: MutableState<ScrollState>,
) : (BoxScope) -> Unit {
  override fun invoke(box: BoxScope) {
    box.CellConsumer(editorDataCell, CellEditorRenderer(editorRenderer, editor, gutterSide))
    // This box is declared after the editor, so it draws above it. matchParentSize sizes it to the
    // box after the editor is measured, without changing the box's own size.
    box.Box(
      modifier = with(box) { Modifier.matchParentSize() },
      propagateMinConstraints = true,
      content = ScrollBarOverlay(scrollState),
    )
  }
}
