/*
 * Renders the gutter diff marker for one visible line. Hover on the shared interaction source is
 * ORed with the externally supplied hover flag. The merged flag picks the colour and rectangles
 * from getLineStatusColor and fullLineStatusRect. RectsDrawAction draws the result on a hoverable
 * canvas whose click runs InterlineHideAction.
 */
package fleet.diff.frontend

import andel.lines.Line
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.noriaCollectIsHoveredAsState
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.onClick
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import fleet.frontend.ui.editor.GutterExtender
import fleet.frontend.ui.editor.lineStatusWidth
import noria.ClosureContext
import noria.NoriaContext

internal class ForLineContent(
  private val interactionSource: MutableInteractionSource,
  private val isEditorDiffLineStatusHovered: Boolean,
  private val isDelete: Boolean,
  private val visibleLine: GutterExtender.VisibleLine,
  private val firstLine: Line,
  private val lastLine: Line,
  private val onEditorLineStatusHoverChange: (ClosureContext, Boolean) -> Unit,
  private val onInterlineHide: (ClosureContext) -> Unit,
) : (NoriaContext) -> Unit {
  override fun invoke(context: NoriaContext) {
    val isLineHovered = interactionSource.noriaCollectIsHoveredAsState(context)
    // Hovering either this marker or the editor's diff line status highlights the marker the same
    // way.
    val isHovered = isLineHovered.value || isEditorDiffLineStatusHovered
    // Only the marker's own hover, not the external flag, is reported back through the callback.
    LaunchedEffect(context, Unit, HoverChangeEffect(isLineHovered, onEditorLineStatusHoverChange, context))
    val color = context.getLineStatusColor(isDelete, isHovered)
    val rects = context.fullLineStatusRect(
      visibleLine = visibleLine,
      gutterDiffLine = GutterDiffLineStatus(
        type = if (isDelete) {
          GutterDiffLineType.DELETED
        } else {
          GutterDiffLineType.MODIFIED
        },
        isFirstLine = visibleLine.layout == firstLine,
            isLastLine = visibleLine.layout == lastLine,
      ),
      isHovered = isHovered,
      color = color,
    )
    Modifier
      .onClick(onClick = InterlineHideAction(onInterlineHide, context))
      .hoverable(interactionSource)
      .pointerHoverIcon(PointerIcon.Hand)
      .size(lineStatusWidth, visibleLine.metrics.totalHeight)
      .let {
        Canvas(context, it, RectsDrawAction(rects))
      }
  }
}
