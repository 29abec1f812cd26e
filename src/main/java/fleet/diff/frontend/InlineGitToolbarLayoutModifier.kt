/*
 * Measures an inline toolbar at its intrinsic height whatever the height bounds are, then shifts
 * it up by half of any overflow.
 */
package fleet.diff.frontend

import androidx.compose.ui.layout.IntrinsicMeasurable
import androidx.compose.ui.layout.IntrinsicMeasureScope
import androidx.compose.ui.layout.LayoutModifier
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntOffset

internal object InlineGitToolbarLayoutModifier : LayoutModifier {
  override fun MeasureScope.measure(
    measurable: Measurable,
    constraints: Constraints,
  ): MeasureResult {
    // Width is left unbounded, and the height is fixed to the content's minimum intrinsic height
    // at the available width.
    val contentConstraints = Constraints.fixedHeight(measurable.minIntrinsicHeight(constraints.maxWidth))
    val placeable = measurable.measure(contentConstraints)
    // For example, height 30 with maxHeight 20 draws at y = -5.
    return layout(placeable.width, placeable.height) {
      // shift up by half of the overflow when the content is taller than allowed
      placeable.placeRelative(IntOffset(0, -((placeable.height - constraints.maxHeight) / 2).coerceAtLeast(0)))
    }
  }

  /**
   * Parents that query this height get the content's maximum intrinsic height.
   */
  override fun IntrinsicMeasureScope.minIntrinsicHeight(
    measurable: IntrinsicMeasurable,
    width: Int,
  ): Int = measurable.maxIntrinsicHeight(width)
}
