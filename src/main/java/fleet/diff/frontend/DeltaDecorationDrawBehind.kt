package fleet.diff.frontend

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathOperation
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Dp

internal class DeltaDecorationDrawBehind(val backgroundColor: Color, val plaqueTopPadding: Dp) : (DrawScope) -> Unit {
  override fun invoke(drawScope: DrawScope) {
    val backgroundPath:Path = run {
      val path = Path()
      val element = Rect(Offset.Zero, drawScope.size)
      path.addRect(element)
      path
    }
    val borderContentPath:Path = run {
      val path = Path()
      val plaqueTopPaddingPx = with(drawScope) { plaqueTopPadding.toPx() }
      val element = RoundRect(0.0f, plaqueTopPaddingPx, drawScope.size.width, drawScope.size.height)
      path.addRoundRect(element)
      path
    }
    // Paint the whole area except the plaque body below the top padding.
    val element = borderContentPath
    backgroundPath.op(backgroundPath, element, PathOperation.Difference)
    drawScope.drawPath(backgroundPath, backgroundColor)
    return Unit
  }
}
