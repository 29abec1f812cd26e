/*
 * Calls the supplied delta renderer on the given context with the delta, the shared
 * focused-element cell and a Dp of PlaqueHeight plus 6dp.
 */
package fleet.diff.frontend

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import fleet.api.FileAddress

import noria.NoriaContext
import noria.StateCell

class DeltaRendererModifierLambda(
  private val deltaRenderer: NoriaContext.(
    Delta,
    StateCell<FileAddress?>,
    Dp,
  ) -> Unit,
  private val delta: Delta,
  private val deltaFocusedElement: StateCell<FileAddress?>,
) : (NoriaContext) -> Unit {
  override fun invoke(scope: NoriaContext): Unit = scope.deltaRenderer(delta, deltaFocusedElement, PlaqueHeight + 6.dp)
}
