/*
 * Builds the list item at an index. It reads the delta, resolves its expanded state from the model
 * with a computed default, and wraps the rendering in DeltasViewListItemContent, identified by the
 * delta's path.
 */
package fleet.diff.frontend

import fleet.frontend.FeatureFlags
import noria.ClosureContext
import noria.ui.components.list.ListItem

internal class DeltasViewListItemFactory(val model: DeltasViewModel<out Delta>, val plaqueRenderer: Function3<*, *, *, *>, val deltaRenderer: Function4<*, *, *, *, *>) : (ClosureContext, Int) -> ListItem {
  override fun invoke(context: ClosureContext, index: Int): ListItem {
    val delta = model.items[index]
    val path = delta.path
    // When no state is stored for the path, the item expands if the feature flag is set or the
    // list holds exactly one delta.
    val defaultExpanded = FeatureFlags.expandGitDiffByDefault || model.items.size == 1
    val expanded = model.state.getExpanded(path, defaultExpanded)
    // Collapsed items share one height key; expanded ones are keyed by their path.
    val stableKey = if (expanded) path else CollapsedDeltaHeightKey
    return ListItem(path, delta, stableKey, content = DeltasViewListItemContent(delta, expanded, model, plaqueRenderer, deltaRenderer, path))
  }
}
