// Stand-in for Compose's shapes: plain values.
package androidx.compose.foundation.shape

import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

class RoundedCornerShape(val topStart: Dp = 0.dp, val topEnd: Dp = 0.dp, val bottomEnd: Dp = 0.dp, val bottomStart: Dp = 0.dp) : Shape {
  constructor(size: Dp) : this(size, size, size, size)
}

/**
 * This stub reads the floats as dp, unlike Compose, whose Float overload of RoundedCornerShape
 * takes the corner sizes in pixels.
 */
@JvmName("roundedCornerShapePx")
fun RoundedCornerShape(topStart: Float, topEnd: Float, bottomEnd: Float, bottomStart: Float) = RoundedCornerShape(topStart.dp, topEnd.dp, bottomEnd.dp, bottomStart.dp)
