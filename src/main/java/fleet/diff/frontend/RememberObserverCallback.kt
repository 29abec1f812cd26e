/*
 * Callback that calls onRemembered on the wrapped object, logging failures instead of propagating
 * them.
 */
package fleet.diff.frontend

import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.RuntimeLogger

class RememberObserverCallback(
  private val observer: Any,
) : () -> Unit {
  override fun invoke() {
    // The cast sits inside try, so a non-observer is only logged.
    try {
      (observer as RememberObserver).onRemembered()
    } catch(error: Throwable) {
      RuntimeLogger.logger.error(error, "Failed to call onRemembered on $observer")
    }
  }
}
