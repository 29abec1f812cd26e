package fleet.diff.frontend

import androidx.compose.foundation.layout.RowScope
import noria.StateCell
import noria.ui.components.split.SplitState
import kotlin.ranges.coerceAtLeast

internal class DiffTabRow(
  private val splitState: StateCell<SplitState>,
  private val tab: DiffTab,
  private val sidePadding: Float,
) : (RowScope) -> Unit {
  override fun invoke(rowScope: RowScope) {
    val ratio = (splitState.read() as SplitState.Ratio).ratio
    rowScope.diffSideTitleView(tab.leftSideTitle, weight = ratio.coerceAtLeast(0.01f), sidePadding)
    rowScope.diffSideTitleView(tab.rightSideTitle, weight = (1f - ratio).coerceAtLeast(0.01f), sidePadding)
  }
}
