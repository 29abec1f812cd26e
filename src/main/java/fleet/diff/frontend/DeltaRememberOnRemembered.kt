/*
 * Wraps a deferred onRemembered call on a stored target as a no-argument function.
 */
package fleet.diff.frontend

import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.RuntimeLogger

private infix fun DeltaRememberOnRemembered.callOnRemembered(target: Any) {
    // A failed cast or any error thrown by onRemembered is logged rather than rethrown, so the
    // caller keeps running.
    try {
        (target as RememberObserver).onRemembered()
    } catch (e: Throwable) {
        RuntimeLogger.logger.error(e, "Failed to call onRemembered on $target")
    }
}

class DeltaRememberOnRemembered(private val target: Any) : () -> Unit {
    override fun invoke() {
        callOnRemembered(target)
    }
}
