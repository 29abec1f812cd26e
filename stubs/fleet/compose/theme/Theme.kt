// Stand-in for Fleet's theme: every key gives its one default value.
package fleet.compose.theme

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import noria.NoriaContext

class ThemeKey<T>(val name: String, val default: T) {
  override fun toString() = name
}

object Theme {
  operator fun <T> get(key: ThemeKey<T>): T = key.default
}

@get:JvmName("theme")
val theme: Theme get() = Theme
val NoriaContext.theme: Theme get() = Theme
fun getTheme(): Theme = Theme

fun Modifier.surface(color: Color, elevation: Dp, borderColor: Color, shape: Shape): Modifier = this
