// Stand-in for noria's sticky plaque layouts and focus frames: plain, content runs once, frames draw nothing.
package noria.ui.layout

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import noria.NoriaContext
import noria.rendering

fun Positioned(left: Dp, top: Dp, bodyShape: Shape, plaqueShape: Shape, bodyActive: Boolean, modifier: Modifier = Modifier,
               actual: Dp, content: NoriaContext.() -> Unit) = rendering().content()

fun Fixed(left: Dp, top: Dp, bodyShape: Shape, plaqueShape: Shape, bodyActive: Boolean, modifier: Modifier = Modifier,
          opaque: Boolean, content: NoriaContext.() -> Unit) = rendering().content()

fun FocusFrame(color: Color, shape: Shape, modifier: Modifier = Modifier) {}

fun NoriaContext.sticky(sticky: Boolean, content: NoriaContext.() -> Unit) = content()
