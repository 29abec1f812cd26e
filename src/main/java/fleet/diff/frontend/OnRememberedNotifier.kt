/*
 * Wraps an object as a callback that calls its onRemembered. Any throwable, including a failed
 * cast, is logged and not rethrown.
 */
package fleet.diff.frontend

import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.RuntimeLogger

class OnRememberedNotifier(private val remembered: Any) : () -> Unit {
  override fun invoke() {
    try {
      (remembered as RememberObserver).onRemembered()
    }
    catch (e: Throwable) {
      RuntimeLogger.logger.error(e, "Failed to call onRemembered on $remembered")
    }
  }
}
