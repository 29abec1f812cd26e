// Stand-in for Compose's foundation modifiers and Canvas: nothing draws, modifiers carry nothing.
package androidx.compose.foundation

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Dp
import noria.NoriaContext

fun Canvas(modifier: Modifier, onDraw: DrawScope.() -> Unit) {}
fun Canvas(context: NoriaContext, modifier: Modifier, onDraw: DrawScope.() -> Unit) {}

fun Modifier.background(color: Color, shape: Shape? = null): Modifier = this
fun Modifier.background(brush: Brush, shape: Shape? = null): Modifier = this
fun Modifier.border(width: Dp, color: Color, shape: Shape): Modifier = this
/**
 * Emits no hover interactions into interactionSource, unlike Compose's hoverable.
 */
fun Modifier.hoverable(interactionSource: MutableInteractionSource): Modifier = this
fun Modifier.onClick(onClick: () -> Unit): Modifier = this
