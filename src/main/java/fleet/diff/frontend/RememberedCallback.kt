/*
 * Calls onRemembered on a captured value as a no-argument callback, logging any failure instead of
 * throwing.
 */
package fleet.diff.frontend

import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.RuntimeLogger

class RememberedCallback(private val value: Any?) : () -> Unit {
    override fun invoke() {
        // A null or non-RememberObserver value makes the cast throw, and that is logged just like
        // an error from onRemembered.
        try {
            (value as RememberObserver).onRemembered()
        } catch (e: Throwable) {
            RuntimeLogger.logger.error(e, "Failed to call onRemembered on $value")
        }
    }
}
