/*
 * Perform callback that ignores its scope and calls the toggle with the context captured when it
 * was built.
 */
package fleet.diff.frontend

import noria.ClosureContext
import noria.NoriaContext
import noria.model.PerformScope

internal class DeltaActionsModifierToggleCallback(val toggleExpanded: (c: ClosureContext) -> Unit, val ctx: NoriaContext) : (PerformScope) -> Unit {
  override fun invoke(scope: PerformScope) {
    toggleExpanded(ctx)
  }
}
