/*
 * Paints a decoration background: it fills the whole draw area minus a rectangle that starts
 * plaqueTopPadding below the top, so only the band above the plaque gets the color.
 */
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
    val backgroundPath = run {
      val path = Path()
      path.addRect(Rect(Offset.Zero, drawScope.size))
      path
    }
    val borderContentPath = run {
      val path = Path()
      // Dp becomes pixels through the draw scope's density; for example, 8.dp at density 2 gives a
      // 16px top edge.
      val plaqueTopPaddingPx = with(drawScope) { plaqueTopPadding.toPx() }
      path.addRoundRect(RoundRect(0.0f, plaqueTopPaddingPx, drawScope.size.width, drawScope.size.height))
      path
    }
    // Paint the whole area except the plaque body below the top padding.
    backgroundPath.op(backgroundPath, borderContentPath, PathOperation.Difference)
    // With a 100x40 area and 16px padding, the difference leaves only the 100x16 band at the top,
    // which is painted here.
    drawScope.drawPath(backgroundPath, backgroundColor)
  }
}
