/*
 * Wraps a MutableState as a getter that reads its current FocusState, possibly null, on each call.
 */
package fleet.diff.frontend

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

internal class FocusStateLambda(private val focusState: MutableState<FocusState?>) : () -> FocusState? {
    override fun invoke(): FocusState? {
        return focusState.value
    }
}
