/*
 * Lets one pane of a split view drive the scrolling of others. Setting a new value stores it and
 * pushes its position to every registered follower. Followers write their inner state directly, so
 * the push never cascades further, and a follower ignores positions outside its range or arriving
 * while its sizes are unknown.
 */
package fleet.diff.frontend

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import noria.ui.core.ScrollState

/**
 * A mutable state for scrolling two views in a split view
 */
class SplitPartScrollState(
  private val state: MutableState<ScrollState>,
) : MutableState<ScrollState> {

  private val followers = mutableListOf<SplitPartScrollState>()

  /**
   * Created once, so destructuring always yields this same setter, and writes through it notify
   * followers.
   */
  private val valueSetter: (ScrollState) -> Unit = { this.value = it }

  override var value: ScrollState
    get() = state.value
    set(value) {
      if (value != state.value) {
        state.value = value
        followers.forEach {
          it.tryUpdatePosition(value.position)
        }
      }
    }

  override fun component1(): ScrollState = value

  override fun component2(): (ScrollState) -> Unit {
    return valueSetter
  }

  fun addFollowers(vararg f: SplitPartScrollState) {
    followers.addAll(f)
  }

  private fun tryUpdatePosition(position: DpOffset) {
    val oldScrollState = state.value

    val contentSize = oldScrollState.contentSize
    val scrollSize = oldScrollState.scrollSize

    if (contentSize != null && scrollSize != null) {
      val maxX = contentSize.width - scrollSize.width
      val maxY = contentSize.height - scrollSize.height
      // With content 1000dp high and a 400dp viewport, a y above 600dp is rejected and the old
      // position stays.
      if (position.x < 0.dp || position.x > maxX ||
          position.y < 0.dp || position.y > maxY) {
        return
      }
      state.value = oldScrollState.copy(position = position)
    }
  }
}
