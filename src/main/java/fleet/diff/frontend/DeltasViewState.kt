/*
 * Declares the view state of a deltas list and builds one backed by a database entity. Focus,
 * expansion flags and the scroll target are read from the entity's deltasViewState. They are
 * written inside pluginScope.changeAsync by storing a copy of that value with one field replaced.
 * List and scroll state are kept apart in durable state under fixed string keys.
 */
package fleet.diff.frontend

import androidx.compose.runtime.MutableState
import fleet.api.FileAddress
import noria.StateCell
import noria.ui.components.list.ListState
import noria.ui.core.ScrollState
import androidx.compose.runtime.Composable
import fleet.diff.frontend.DeltasViewStateEntity.Companion.deltasViewStateAttr
import fleet.frontend.ui.db.durableMutableState
import fleet.frontend.ui.db.durableState
import fleet.frontend.ui.db.dbCell
import fleet.kernel.plugins.PluginScope
import kotlinx.collections.immutable.persistentHashSetOf
import noria.NoriaContext

interface DeltasViewState {
  fun listState(): StateCell<ListState<FileAddress, Boolean>>

  fun focusState(): StateCell<DeltasViewFocusState?>

  fun scrollState(): MutableState<ScrollState>

  val expandedCount: Int

  /**
   * Returns defaultValue for paths with no stored entry.
   */
  fun getExpanded(path: FileAddress, defaultValue: Boolean): Boolean
  fun updateExpanded(path: FileAddress, expanded: Boolean)

  val scrollTo: FileAddress?
  fun updateScrollTo(value: FileAddress?)
}

@Composable
internal fun NoriaContext.asDeltasViewsState(pluginScope: PluginScope, entity: DeltasViewStateEntity): DeltasViewState {
  // Reads focus from the entity; setting the cell writes the new focus back through changeAsync
  // rather than holding it in the cell.
  val focusState = dbCell(
    { entity.deltasViewState.focus },
    onSet = { f -> pluginScope.changeAsync { entity[deltasViewStateAttr] = entity.deltasViewState.copy(focus = f) } })
  // Defaults to a ListState built from null and an empty persistent set when nothing is stored
  // under this key.
  val listState = durableState(entity, "deltas-view-list-state") { ListState<FileAddress, Boolean>(null, persistentHashSetOf()) }
  val scrollState = durableMutableState(entity, "deltas-view-scroll-state") { ScrollState.empty() }
  return object : DeltasViewState {
    override fun listState(): StateCell<ListState<FileAddress, Boolean>> = listState
    override fun focusState(): StateCell<DeltasViewFocusState?> = focusState
    override fun scrollState(): MutableState<ScrollState> = scrollState
    /**
     * Counts stored entries, so paths explicitly set to false are counted too.
     */
    override val expandedCount: Int
      get() = entity.deltasViewState.expanded.size

    override fun getExpanded(path: FileAddress, defaultValue: Boolean): Boolean =
      entity.deltasViewState.expanded.getOrDefault(path, defaultValue)

    override fun updateExpanded(path: FileAddress, expanded: Boolean) {
      pluginScope.changeAsync {
        // put returns an updated map, which then replaces expanded in a copy of the state; both
        // steps run in one change block.
        val newState = entity.deltasViewState.expanded.put(path, expanded)
        entity[deltasViewStateAttr] = entity.deltasViewState.copy(expanded = newState)
      }
    }

    override val scrollTo: FileAddress?
      get() = entity.deltasViewState.scrollTo

    /**
     * Passing null clears the scroll target.
     */
    override fun updateScrollTo(value: FileAddress?) {
      pluginScope.changeAsync {
        entity[deltasViewStateAttr] = entity.deltasViewState.copy(scrollTo = value)
      }
    }
  }
}
