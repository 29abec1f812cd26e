/*
 * Measure policy for the delta decoration that takes the full maximum width and height of its
 * constraints and lays out DeltaDecorationLayout with the same padding and shape.
 */
package fleet.diff.frontend

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import noria.ui.layout.CullingLayoutMeasureScope

internal class DeltaDecorationMeasure(val plaqueTopPadding: Dp, val shape: RoundedCornerShape) : (CullingLayoutMeasureScope, Constraints) -> MeasureResult {
  override fun invoke(scope: CullingLayoutMeasureScope, constraints: Constraints) =
    scope.layout(constraints.maxWidth, constraints.maxHeight, content = DeltaDecorationLayout(plaqueTopPadding, shape))
}
