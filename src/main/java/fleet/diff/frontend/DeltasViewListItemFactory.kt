package fleet.diff.frontend

import fleet.api.FileAddress
import fleet.frontend.FeatureFlags
import noria.ClosureContext
import noria.impl.RTclosure
import noria.ui.components.list.ListItem

internal class DeltasViewListItemFactory(val model: DeltasViewModel<out Delta>, val plaqueRenderer: Function3<*, *, *, *>, val deltaRenderer: Function4<*, *, *, *, *>) : (ClosureContext, Int) -> ListItem {
  override fun invoke(context: ClosureContext, index: Int): ListItem {
    val delta:Delta = model.items[index]
    val path:FileAddress = delta.path
    val defaultExpanded:Boolean = ((FeatureFlags.expandGitDiffByDefault || model.items.size == 1))
    val expanded:Boolean = model.state.getExpanded(path, defaultExpanded)
    // Collapsed items share one height key; expanded ones are keyed by their path.
    val stableKey:Any = if((expanded)) path else CollapsedDeltaHeightKey
    return ListItem(path, delta, stableKey, content = run {
      val arguments = arrayOf<Any?>(delta, expanded, model, plaqueRenderer, deltaRenderer, path)
      val closure = RTclosure(arguments, DeltasViewListItemContent(delta, expanded, model, plaqueRenderer, deltaRenderer, path))
      closure
    })
  }
}
