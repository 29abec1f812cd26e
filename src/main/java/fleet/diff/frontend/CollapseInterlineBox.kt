/*
 * Draws a full-width strip 4.dp tall that reports hover to the given interaction source.
 * CollapseInterlineCanvas paints it with the caller's stroke width and color.
 */
package fleet.diff.frontend

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times

fun BoxScope.CollapseInterlineBox(interactionSource: MutableInteractionSource, strokeWidth: Dp, color: Color) {
  val thickness = 2.dp
  // The height is twice the 2.dp thickness handed to the canvas, so 2 * 2.dp = 4.dp.
  Canvas(Modifier.hoverable(interactionSource).height(2 * thickness).fillMaxWidth()) {
    CollapseInterlineCanvas(thickness = thickness, strokeWidth = strokeWidth, color = color)
  }
}
