// Stand-in for Compose's graphics: colours and paths as plain values, nothing draws.
package androidx.compose.ui.graphics

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

data class Color(val argb: Long) {
  companion object {
    val Transparent = Color(0)
    val Gray = Color(0xFF888888)
  }
}

/**
 * Compose blends by alpha; this stub returns this if opaque, else background unchanged.
 */
fun Color.compositeOver(background: Color): Color = if (argb ushr 24 == 0xFFL) this else background

class Brush private constructor(val colors: List<Color>) {
  companion object {
    fun horizontalGradient(colors: List<Color>) = Brush(colors)
  }
}

interface Shape {
  fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density) = Outline(size, this)
}

class Outline(val size: Size, val shape: Shape? = null)

class Path {
  /** The outlines added, for a caller's DrawScope to see what is drawn. */
  val outlines = mutableListOf<Outline>()
  fun addOutline(outline: Outline) { outlines += outline }
  fun addRect(rect: Rect) {}
  fun addRoundRect(roundRect: RoundRect) {}
  /**
   * Combines nothing and returns true; Compose sets this path to the combined result.
   */
  fun op(path1: Path, path2: Path, operation: PathOperation): Boolean = true
  fun moveTo(x: Float, y: Float) {}
  fun relativeQuadraticBezierTo(dx1: Float, dy1: Float, dx2: Float, dy2: Float) {}
}

enum class PathOperation { Difference }

enum class ClipOp { Intersect }

fun DrawScope.drawOutline(outline: Outline, color: Color) = drawPath(Path().apply { addOutline(outline) }, color)
