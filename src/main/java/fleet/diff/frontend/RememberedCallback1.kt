package fleet.diff.frontend

import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.RuntimeLogger

class RememberedCallback1(private val value: Any?) : Function0<Unit> {
    override fun invoke() {
        try {
            (value as RememberObserver).onRemembered()
        } catch (e: Throwable) {
            RuntimeLogger.logger.error(e, "Failed to call onRemembered on $value")
        }
    }
}
