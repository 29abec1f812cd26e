/*
 * Invokes onRemembered on the held object when called; any Throwable is logged through
 * RuntimeLogger and swallowed.
 */
package fleet.diff.frontend

import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.RuntimeLogger

class RememberedNotifier(private val observer: Any) : () -> Unit {
  override fun invoke() {
    // Casting inside try means a ClassCastException is logged too.
    try {
      (observer as RememberObserver).onRemembered()
    } catch (throwable: Throwable) {
      RuntimeLogger.logger.error(throwable, "Failed to call onRemembered on $observer")
    }
  }
}
