/*
 * Toggle that stores the negation of the expanded flag captured at construction for its path.
 */
package fleet.diff.frontend

import fleet.api.FileAddress
import noria.ClosureContext

internal class DeltasViewToggleExpanded(val model: DeltasViewModel<*>, val path: FileAddress, val expanded: Boolean) : (ClosureContext) -> Unit {
  override fun invoke(context: ClosureContext) {
    model.state.updateExpanded(path, !expanded)
  }
}
