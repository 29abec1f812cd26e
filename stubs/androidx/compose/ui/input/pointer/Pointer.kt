// Stand-in for Compose's pointer input: plain.
package androidx.compose.ui.input.pointer

import androidx.compose.ui.Modifier

class PointerEvent

class PointerInputChange

class PointerIcon private constructor() {
  companion object {
    val Hand = PointerIcon()
  }
}

/**
 * This stub returns the modifier unchanged, so no icon is set, unlike Compose, which shows the
 * icon while the pointer hovers the element.
 */
fun Modifier.pointerHoverIcon(icon: PointerIcon): Modifier = this
