// Stand-in for Fleet's focusable frame: plain, its content runs once.
package fleet.frontend.ui.components

import androidx.compose.ui.graphics.Shape
import noria.NoriaContext
import noria.rendering

fun confirmationProtectedFocusable(name: String, shape: Shape, content: NoriaContext.() -> Unit) = rendering().content()
