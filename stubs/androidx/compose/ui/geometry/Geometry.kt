// Stand-in for Compose's geometry: plain values.
package androidx.compose.ui.geometry

data class Offset(val x: Float, val y: Float) {
  companion object {
    val Zero = Offset(0f, 0f)
  }
}

data class Size(val width: Float, val height: Float)

data class Rect(val left: Float, val top: Float, val right: Float, val bottom: Float) {
  constructor(offset: Offset, size: Size) : this(offset.x, offset.y, offset.x + size.width, offset.y + size.height)

  fun inflate(delta: Float) = Rect(left - delta, top - delta, right + delta, bottom + delta)
}

fun Size.toRect() = Rect(Offset.Zero, this)

/**
 * This stub holds only the bounds, unlike Compose's RoundRect, which also carries a radius for
 * each of its four corners.
 */
data class RoundRect(val left: Float, val top: Float, val right: Float, val bottom: Float)
