/*
 * Lays out a horizontal two-pane split with the left diff editor in the first pane and the right
 * one in the second, both drawn through the same editorRenderer. The two panes share one focus
 * cell and one side padding value, while each keeps its own scroll state.
 */
package fleet.diff.frontend

import androidx.compose.runtime.State
import androidx.compose.ui.unit.dp

import fleet.frontend.ui.editor.GutterExtenderProvider

import noria.NoriaContext
import noria.StateCell
import noria.model.components.editor.EditorModel
import noria.ui.components.editor.EditorData
import noria.ui.components.editor.GutterSide
import noria.ui.components.editor.InterlineHostKey
import noria.ui.components.split.SplitDirection
import noria.ui.components.split.SplitState
import noria.ui.components.split.splitView

private class DiffViewOverlayHost(
  private val splitState: StateCell<SplitState>,
  private val left: DiffEditorData,
  private val leftScrollState: SplitPartScrollState,
  private val focusedElement: StateCell<DeltasViewFocusState>,
  private val sidePadding: Float,
  private val editorRenderer: (
    NoriaContext,
    State<EditorData>,
    EditorModel,
    GutterSide,
    GutterExtenderProvider?,
  ) -> Unit,
  private val right: DiffEditorData,
  private val rightScrollState: SplitPartScrollState,
  private val interlineHostKey: InterlineHostKey,
) : (NoriaContext) -> Unit {
  override fun invoke(context: NoriaContext) {
    context.splitView(options = DiffSplitViewOptions(), splitState = splitState, orientation = SplitDirection.HORIZONTAL) {
      first {
        // The gutter sits on the right of the left editor, so it faces the divider, and the
        // padding goes only on the outer left edge.
        diffSideEditorView(
          editor = left,
          gutterSide = GutterSide.Right,
          scrollState = leftScrollState,
          focusedElement = focusedElement,
          leftPadding = sidePadding.dp,
          editorRenderer = editorRenderer,
        )
      }
      second {
        // Mirrors the left pane, with the gutter on the left and the padding on the outer right
        // edge; only this side gets interlineHostKey.
        diffSideEditorView(
          editor = right,
          gutterSide = GutterSide.Left,
          scrollState = rightScrollState,
          focusedElement = focusedElement,
          interlineHostKey = interlineHostKey,
          rightPadding = sidePadding.dp,
          editorRenderer = editorRenderer,
        )
      }
    }
  }
}
