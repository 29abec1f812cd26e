/*
 * Ignores the pointer change and passes the click-handler scope itself as the toggle's closure
 * context, so every click toggles.
 */
package fleet.diff.frontend

import androidx.compose.ui.input.pointer.PointerInputChange
import fleet.compose.theme.components.modifiers.ClickHandlerScope
import noria.ClosureContext

internal class DeltaViewClickHandler(val toggleExpanded: (c: ClosureContext) -> Unit) : (ClickHandlerScope, PointerInputChange) -> Unit {
  override fun invoke(scope: ClickHandlerScope, change: PointerInputChange) {
    toggleExpanded(scope)
  }
}
