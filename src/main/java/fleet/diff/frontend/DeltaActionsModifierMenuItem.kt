/*
 * Sets up a chunk menu entry: its label follows the captured expanded flag, and its callback runs
 * the toggle.
 */
package fleet.diff.frontend

import noria.ClosureContext
import noria.NoriaContext
import noria.model.PresenterScope

internal class DeltaActionsModifierMenuItem(val expanded: Boolean, val toggleExpanded: (c: ClosureContext) -> Unit, val ctx: NoriaContext) : (PresenterScope) -> Unit {
  override fun invoke(scope: PresenterScope) {
    if(expanded) {
      scope.name = "Collapse Chunk"
    } else {
      scope.name = "Expand Chunk"
    }
    // The callback gets the context stored in this item, not the presenter scope.
    scope.callback(DeltaActionsModifierToggleCallback(toggleExpanded, ctx))
  }
}
