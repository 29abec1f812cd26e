// Stand-in for Compose's foundation layout: plain, content runs once with the render's single scope object.
package androidx.compose.foundation.layout

import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import noria.NoriaContext
import noria.rendering

interface BoxScope : NoriaContext {
  /**
   * Ignored here; in Compose it places the child within the Box.
   */
  fun Modifier.align(alignment: Alignment): Modifier = this
  fun Modifier.matchParentSize(): Modifier = this
}

interface RowScope : NoriaContext {
  /**
   * Ignored here; Compose shares out the Row's remaining width by weight.
   */
  fun Modifier.weight(weight: Float, fill: Boolean = true): Modifier = this
}

interface ColumnScope : NoriaContext

class Arrangement private constructor(val space: Dp) {
  companion object {
    fun spacedBy(space: Dp) = Arrangement(space)
  }
}

class PaddingValues(val start: Dp = 0.dp, val top: Dp = 0.dp, val end: Dp = 0.dp, val bottom: Dp = 0.dp)

fun Box(
  modifier: Modifier = Modifier, contentAlignment: Alignment? = null, propagateMinConstraints: Boolean = false,
  maxSize: Boolean = false, content: BoxScope.() -> Unit = {},
) = rendering().content()

fun NoriaContext.Box(
  modifier: Modifier = Modifier, contentAlignment: Alignment? = null, propagateMinConstraints: Boolean = false,
  maxSize: Boolean = false, content: BoxScope.() -> Unit = {},
) = (this as BoxScope).content()

fun Row(
  modifier: Modifier = Modifier, horizontalArrangement: Arrangement? = null, verticalAlignment: Alignment? = null,
  propagateMinConstraints: Boolean = false, inline: Boolean = false, content: RowScope.() -> Unit,
) = rendering().content()

fun Column(
  modifier: Modifier = Modifier, verticalArrangement: Arrangement? = null, horizontalAlignment: Alignment? = null,
  content: ColumnScope.() -> Unit,
) = rendering().content()

/**
 * Takes no space here, unlike Compose's Spacer, which sizes itself from its modifier.
 */
fun Spacer(modifier: Modifier) {}
fun NoriaContext.Spacer(modifier: Modifier) {}

/**
 * Ignores every padding value; Compose insets the content by them.
 */
fun Modifier.padding(
  all: Dp = 0.dp, horizontal: Dp = 0.dp, vertical: Dp = 0.dp,
  start: Dp = 0.dp, top: Dp = 0.dp, end: Dp = 0.dp, bottom: Dp = 0.dp,
): Modifier = this
fun Modifier.absolutePadding(left: Dp = 0.dp, top: Dp = 0.dp, right: Dp = 0.dp, bottom: Dp = 0.dp): Modifier = this
fun Modifier.physicalPadding(left: Int = 0, top: Int = 0, right: Int = 0, bottom: Int = 0): Modifier = this
fun Modifier.fillMaxSize(): Modifier = this
fun Modifier.fillMaxWidth(): Modifier = this
fun Modifier.fillMaxHeight(): Modifier = this
fun Modifier.height(height: Dp): Modifier = this
fun Modifier.width(width: Dp): Modifier = this
fun Modifier.size(width: Dp, height: Dp): Modifier = this
fun Modifier.wrapContentHeight(align: Alignment? = null): Modifier = this
