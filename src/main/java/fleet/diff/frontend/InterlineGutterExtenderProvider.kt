/*
 * Builds the optional gutter extender that shows a diff interline's status marker. It returns an
 * extender only when the editor data's metadata holds an editor entity; otherwise there is no
 * extender. The extender maps the interline's logical line range to visual lines and draws
 * VisibleLineContent in the viewport. The hover and hide callbacks are passed through unchanged.
 */
package fleet.diff.frontend

import andel.text.line
import andel.text.textLine
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.State
import androidx.compose.ui.unit.dp
import fleet.frontend.ui.editor.EditorEntityKey
import fleet.frontend.ui.editor.GutterExtender
import fleet.util.openmap.BoundedOpenMap
import noria.ClosureContext
import noria.NoriaContext
import noria.memo
import noria.remember
import noria.ui.components.editor.EditorData

private class InterlineGutterExtenderProvider(
  private val fromLine: Int,
  private val toLineIncluding: Int,
  private val isEditorDiffLineStatusHovered: Boolean,
  private val onEditorLineStatusHoverChange: ClosureContext.(Boolean) -> Unit,
  private val isDelete: Boolean,
  private val onInterlineHide: ClosureContext.() -> Unit
) : (NoriaContext, State<EditorData>) -> GutterExtender? {
  override fun invoke(context: NoriaContext, editorDataState: State<EditorData>): GutterExtender? {
    // Memoized so the metadata lookup is not redone on each recomposition.
    val editorEntity = context.memo { editorDataState.value.meta[EditorEntityKey] }
    return if (editorEntity != null) {
      GutterExtender(
        0.dp,
        BoundedOpenMap.empty(),
        { _ ->
          val editorData = editorDataState.value
          // Visual lines holding the first characters of the first and last lines of the interline range
          val firstLine = editorData.linesLayout.line(editorData.text.view().textLine(fromLine.line).fromChar)
          val lastLine = editorData.linesLayout.line(editorData.text.view().textLine(toLineIncluding.line).fromChar)
          // Remembered so the viewport content keeps one interaction source, with its hover and
          // press state, across recompositions.
          val interactionSource = remember { MutableInteractionSource() }
          GutterExtender.Viewport({ gutterState ->
            VisibleLineContent(
              interactionSource = interactionSource,
              isEditorDiffLineStatusHovered = isEditorDiffLineStatusHovered,
              onEditorLineStatusHoverChange = onEditorLineStatusHoverChange,
              isDelete = isDelete,
              firstLine = firstLine,
              lastLine = lastLine,
              onInterlineHide = onInterlineHide,
            ).invoke(this, gutterState)
          })
        },
      )
    }
    else null
  }
}
