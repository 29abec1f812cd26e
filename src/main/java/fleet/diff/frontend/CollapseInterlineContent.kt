/*
 * Draws the band for a collapsed stretch of diff lines. The content object passes its interaction
 * source, stroke width and color to CollapseInterlineBox for the box it's given, and the canvas
 * draws a filled rectangle, strokeWidth high and as wide as the canvas, centred in a band of the
 * given thickness.
 */
package fleet.diff.frontend

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Dp

internal class CollapseInterlineContent(
  private val interactionSource: MutableInteractionSource,
  private val strokeWidth: Dp,
  private val color: Color,
) : (BoxScope) -> Unit {
  override fun invoke(box: BoxScope) {
    box.CollapseInterlineBox(interactionSource, strokeWidth, color)
  }
}

// A separator line across the middle of the collapsed stretch's band
internal fun DrawScope.CollapseInterlineCanvas(thickness: Dp, strokeWidth: Dp, color: Color) {
  // The space left over is split evenly above and below, so a 10px band with a 2px stroke gets its
  // rule from 4 to 6.
  val top = (thickness.toPx() - strokeWidth.toPx()) / 2
  drawPath(Path().apply { addRect(Rect(0f, top, size.width, top + strokeWidth.toPx())) }, color)
}
