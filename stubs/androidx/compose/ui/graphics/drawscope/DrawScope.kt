// Stand-in for Compose's DrawScope: declared for the draw lambdas, which are never invoked.
package androidx.compose.ui.graphics.drawscope

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpOffset

interface DrawScope : Density {
  val size: Size
  val drawContext: DrawContext
  fun toOffset(offset: DpOffset) = Offset(offset.x.toPx(), offset.y.toPx())
  fun drawPath(path: Path, color: Color, style: Stroke? = null) {}
}

interface ContentDrawScope : DrawScope {
  fun drawContent() {}
}

interface DrawContext {
  val transform: DrawTransform
}

interface DrawTransform {
  fun translate(left: Float, top: Float)
}

class Stroke(val width: Float)

/**
 * Runs block unshifted, unlike Compose, which translates the drawing inside it.
 */
fun DrawScope.translate(left: Float = 0f, top: Float = 0f, block: DrawScope.() -> Unit) = block()

/**
 * Runs block without clipping, unlike Compose's clipRect.
 */
fun DrawScope.clipRect(left: Float, top: Float, right: Float, bottom: Float, clipOp: ClipOp, block: DrawScope.() -> Unit) = block()
