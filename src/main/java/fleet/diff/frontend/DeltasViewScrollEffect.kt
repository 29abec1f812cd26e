/*
 * Consumes a pending scroll request. When the model state holds a target and the context is not
 * read-only, it scrolls the list there and then clears the target, so each request runs once.
 */
package fleet.diff.frontend

import noria.NoriaContext
import noria.isReadOnly
import noria.ui.components.list.ListModel
import noria.ui.components.list.scrollTo
import noria.ui.core.ScrollKind

internal class DeltasViewScrollEffect(val model: DeltasViewModel<*>, val listModel: ListModel, val optimizedForManyExpandedItems: Boolean) : (NoriaContext) -> Unit {
  override fun invoke(context: NoriaContext) {
    val target = model.state.scrollTo
    if (target != null && !context.isReadOnly()) {
      listModel.scrollTo(target, ScrollKind.Smallest, ScrollKind.Exact, !optimizedForManyExpandedItems, true)
      model.state.updateScrollTo(null)
    }
  }
}
