// Stand-in for Fleet's floating toolbar: content runs once, buttons write their text or icon to the Transcript.
package fleet.compose.theme.components.toolbar

import androidx.compose.ui.Modifier
import fleet.compose.theme.ThemeKey
import noria.NoriaContext
import noria.Transcript
import noria.rendering

interface LargeToolbarScope : NoriaContext

fun FloatingToolbar(modifier: Modifier = Modifier, content: LargeToolbarScope.() -> Unit) = rendering().content()

fun LargeToolbarScope.Button(modifier: Modifier = Modifier, icon: ThemeKey<String>? = null, text: String? = null, onClick: () -> Unit) {
  text?.let(Transcript::add)
  icon?.let { Transcript.add("[icon ${it.name}]") }
}

fun LargeToolbarScope.Separator() {}
