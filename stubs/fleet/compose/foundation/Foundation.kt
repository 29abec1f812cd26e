// Stand-in for Fleet's compose foundation: effects really launch in the render's coroutine scope.
package fleet.compose.foundation

import androidx.compose.ui.Modifier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import noria.rendering

fun LaunchedBackgroundEffect(vararg keys: Any?, block: suspend CoroutineScope.() -> Unit) {
  rendering().coroutineScope.launch(block = block)
}

fun Modifier.nonFocusable(): Modifier = this
