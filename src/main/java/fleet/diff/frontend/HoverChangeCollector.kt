/*
 * Forwards each hover value from the flow to the callback, passing along the NoriaContext captured
 * at construction.
 */
package fleet.diff.frontend

import kotlinx.coroutines.flow.FlowCollector
import noria.ClosureContext
import noria.NoriaContext

internal class HoverChangeCollector(
  private val onEditorLineStatusHoverChange: (ClosureContext, Boolean) -> Unit,
  private val context: NoriaContext,
) : FlowCollector<Boolean> {
  override suspend fun emit(value: Boolean) {
    onEditorLineStatusHoverChange(context, value)
  }
}
