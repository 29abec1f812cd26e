// Stand-in for Compose's interaction sources: never hovered.
package androidx.compose.foundation.interaction

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import noria.NoriaContext

/**
 * An empty class in this stub, whereas Compose's MutableInteractionSource is an interface with an
 * interactions flow and emit and tryEmit methods.
 */
class MutableInteractionSource

fun MutableInteractionSource.noriaCollectIsHoveredAsState(context: NoriaContext): State<Boolean> = mutableStateOf(false)
@JvmName("collectIsHovered")
fun noriaCollectIsHoveredAsState(source: MutableInteractionSource, context: NoriaContext): State<Boolean> =
  source.noriaCollectIsHoveredAsState(context)
