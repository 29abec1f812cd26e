/*
 * Renderer with no state that shows a compact indeterminate progress bar in the given context, for
 * use while content loads.
 */
package fleet.diff.frontend

import fleet.compose.theme.components.progressIndicators.ProgressBarIndeterminate
import fleet.compose.theme.components.progressIndicators.ProgressBarSize

import noria.NoriaContext

object ProgressPlaceholder : (NoriaContext) -> Unit {
  override fun invoke(scope: NoriaContext): Unit = scope.ProgressBarIndeterminate(size = ProgressBarSize.COMPACT)
}
