/*
 * Renders the diff tab's left and right side titles in one row, each as wide as its split pane.
 */
package fleet.diff.frontend

import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.unit.dp
import noria.StateCell
import noria.ui.components.split.SplitState

internal class DiffTabRow(
  private val splitState: StateCell<SplitState>,
  private val tab: DiffTab,
  private val sidePadding: Float,
) : (RowScope) -> Unit {
  override fun invoke(rowScope: RowScope) {
    // Ratio 1.0 gives widths 1.0 and 0.01, because coerceAtLeast keeps each title's fraction above
    // zero.
    val ratio = (splitState.read() as SplitState.Ratio).ratio
    rowScope.diffSideTitleView(tab.leftSideTitle, widthFraction = ratio.coerceAtLeast(0.01f), sidePadding.dp)
    rowScope.diffSideTitleView(tab.rightSideTitle, widthFraction = (1f - ratio).coerceAtLeast(0.01f), sidePadding.dp)
  }
}
