// Stand-in for noria's modifier host: content runs once, the modifier carries nothing.
package noria.ui

import androidx.compose.ui.Modifier
import noria.NoriaContext

fun NoriaContext.withModifier(modifier: Modifier, content: NoriaContext.() -> Unit) = content()
