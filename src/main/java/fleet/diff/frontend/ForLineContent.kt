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
import noria.impl.RTclosure
import noria.impl.RTenterScope
import noria.impl.RTexitScope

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
    val isHovered = isLineHovered.value || isEditorDiffLineStatusHovered
    // Each call below runs inside its own keyed runtime scope.
    RTenterScope(context, 140)
    LaunchedEffect(context, Unit, HoverChangeEffect(isLineHovered, onEditorLineStatusHoverChange, context))
    RTexitScope(context)
    RTenterScope(context, 141)
    val color = context.getLineStatusColor(isDelete, isHovered)
    RTexitScope(context)
    RTenterScope(context, 142)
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
    RTexitScope(context)
    RTenterScope(context, 143)
    Modifier
      .onClick(onClick = InterlineHideAction(onInterlineHide, context))
      .hoverable(interactionSource)
      .pointerHoverIcon(PointerIcon.Hand)
      .size(lineStatusWidth, visibleLine.metrics.totalHeight)
      .let {
        Canvas(context, it, RTclosure(arrayOf<Any?>(rects), RectsDrawAction(rects)))
      }
    RTexitScope(context)
  }
}
