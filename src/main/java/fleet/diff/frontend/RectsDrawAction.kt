/*
 * Draws a block at a Dp start offset by shifting the canvas transform there and shifting back
 * afterwards, so later drawing is unaffected.
 */
package fleet.diff.frontend

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.DpOffset

internal class RectsDrawAction(
  private val rects: Pair<DpOffset, (DrawScope) -> Unit>,
) : (DrawScope) -> Unit {
  override fun invoke(drawScope: DrawScope) {
    val start = rects.first
    val block = rects.second
    // Density converts Dp to pixels, e.g. DpOffset(2.dp, 3.dp) at density 2 becomes a 4,6 pixel
    // shift.
    val offset = drawScope.toOffset(start)
    val deltaX = offset.x
    val deltaY = offset.y
    drawScope.drawContext.transform.translate(deltaX, deltaY)
    block(drawScope)
    drawScope.drawContext.transform.translate(-deltaX, -deltaY)
  }
}
