// Stand-in for Compose's units: Dp arithmetic and plain value types (1 dp = 1 px).
package androidx.compose.ui.unit

@JvmInline
value class Dp(val value: Float) : Comparable<Dp> {
  operator fun plus(other: Dp) = Dp(value + other.value)
  operator fun minus(other: Dp) = Dp(value - other.value)
  operator fun unaryMinus() = Dp(-value)
  operator fun times(other: Int) = Dp(value * other)
  operator fun times(other: Float) = Dp(value * other)
  override fun compareTo(other: Dp) = value.compareTo(other.value)

  companion object {
    val Hairline = Dp(0f)
    val Unspecified = Dp(Float.NaN)
  }
}

val Int.dp get() = Dp(toFloat())
val Float.dp get() = Dp(this)
val Double.dp get() = Dp(toFloat())
operator fun Int.times(other: Dp) = Dp(this * other.value)

data class DpOffset(val x: Dp, val y: Dp) {
  companion object {
    val Zero = DpOffset(0.dp, 0.dp)
  }
}

data class DpSize(val width: Dp, val height: Dp)

data class IntOffset(val x: Int, val y: Int)

data class IntRect(val left: Int, val top: Int, val right: Int, val bottom: Int)

enum class LayoutDirection { Ltr }

interface Density {
  fun Dp.toPx(): Float = value
}

class Constraints(val maxWidth: Int = Int.MAX_VALUE, val maxHeight: Int = Int.MAX_VALUE) {
  companion object {
    /**
     * Sets only maxHeight; Compose's fixedHeight fixes the minimum height too.
     */
    fun fixedHeight(height: Int) = Constraints(maxHeight = height)
  }
}
