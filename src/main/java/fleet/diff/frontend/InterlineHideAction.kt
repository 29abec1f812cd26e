/*
 * Adapts the hide callback into a plain click handler by binding the context it needs.
 */
package fleet.diff.frontend

import noria.ClosureContext
import noria.NoriaContext

internal class InterlineHideAction(
  private val onInterlineHide: (ClosureContext) -> Unit,
  private val context: NoriaContext,
) : () -> Unit {
  override fun invoke() {
    onInterlineHide(context)
  }
}
