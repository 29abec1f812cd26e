// Stand-in for Compose's layout modifiers: declared so measure code compiles; it is never invoked.
package androidx.compose.ui.layout

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset

interface IntrinsicMeasurable {
  fun maxIntrinsicHeight(width: Int): Int
  fun minIntrinsicHeight(width: Int): Int
}

interface Measurable : IntrinsicMeasurable {
  fun measure(constraints: Constraints): Placeable
}

class Placeable(val width: Int, val height: Int) {
  fun placeRelative(position: IntOffset) {}
}

class MeasureResult(val width: Int, val height: Int)

interface IntrinsicMeasureScope : Density

interface MeasureScope : IntrinsicMeasureScope {
  /**
   * The placement block never runs; Compose calls it to place the children.
   */
  fun layout(width: Int, height: Int, placement: () -> Unit) = MeasureResult(width, height)
}

interface LayoutModifier : Modifier {
  fun MeasureScope.measure(measurable: Measurable, constraints: Constraints): MeasureResult
  fun IntrinsicMeasureScope.minIntrinsicHeight(measurable: IntrinsicMeasurable, width: Int): Int =
    measurable.minIntrinsicHeight(width)
}
