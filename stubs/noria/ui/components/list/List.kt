// Stand-in for noria's list view: plain, but listView renders every item once, in order.
package noria.ui.components.list

import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import noria.ClosureContext
import noria.NoriaContext
import noria.StateCell
import noria.rendering
import noria.ui.core.ScrollKind
import noria.ui.core.ScrollState

class ListItem(val key: Any, val data: Any?, val heightKey: Any?, val content: NoriaContext.(ListItemOpts) -> Unit)

class ListItemOpts(val isCursor: Boolean = false, val isFocused: Boolean = false)

class ListState<K, V>(val cursor: K?, val selection: Set<V>)

sealed class ListViewLayoutStrategy {
  class EagerHeightKeyApproximation(val approximate: Boolean) : ListViewLayoutStrategy()
}

class ListViewOptions(
  val selectable: Boolean = true, val focusable: Boolean = true, val overscroll: Overscroll? = null,
  val layoutStrategy: ListViewLayoutStrategy? = null, val spacing: Dp = 0.dp,
) {
  enum class Overscroll { Full }
}

fun defaultListItemSpacing(): Dp = 2.dp

class ListModel(val count: Int, val state: StateCell<out ListState<*, *>>, options: ListViewOptions, val item: ClosureContext.(Int) -> ListItem) {
  val cursorItem: Int?
    get() = state.value.cursor?.let { cursor -> (0 until count).firstOrNull { rendering().item(it).key == cursor } }
}

fun listModel(count: Int, state: StateCell<out ListState<*, *>>, options: ListViewOptions, item: ClosureContext.(Int) -> ListItem) =
  ListModel(count, state, options, item)

/**
 * This stub has an empty body, so nothing scrolls and no argument is read; noria's list scrolls to
 * bring the item with this key into view.
 */
fun ListModel.scrollTo(key: Any?, kind: ScrollKind = ScrollKind.Smallest, secondaryKind: ScrollKind = ScrollKind.Exact,
                       animate: Boolean = false, force: Boolean = false) {}

fun listView(model: ListModel, modifier: Modifier = Modifier, scrollState: MutableState<out ScrollState?>? = null) {
  val scope = rendering()
  val cursor = model.state.value.cursor
  for (index in 0 until model.count) {
    val item = scope.(model.item)(index)
    scope.(item.content)(ListItemOpts(isCursor = cursor != null && item.key == cursor))
  }
}
