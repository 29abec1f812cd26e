/*
 * Hands each scroll state it receives into a shared mutable state, replacing the previous value.
 */
package fleet.diff.frontend

import androidx.compose.runtime.MutableState
import noria.ui.core.ScrollState

private class ScrollStateValueSetter(
  private val editorScrollState: MutableState<ScrollState>) : (ScrollState) -> Unit {
  override fun invoke(scrollState: ScrollState) {
    editorScrollState.value = scrollState
  }
}
