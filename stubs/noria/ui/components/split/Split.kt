// Stand-in for noria's split view: both parts render once, in order.
package noria.ui.components.split

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import noria.NoriaContext
import noria.StateCell
import noria.rendering

enum class SplitDirection { HORIZONTAL }

interface SplitState {
  val proportion: Float

  class Ratio(val ratio: Float) : SplitState {
    override val proportion get() = ratio
  }

  companion object {
    operator fun invoke(): SplitState = Ratio(0.5f)
  }
}

data class SplitViewOptions(val minSize: Dp = 0.dp, val leftPadding: Dp = 0.dp, val rightPadding: Dp = 0.dp)

fun toolSplitViewOptions(direction: SplitDirection) = SplitViewOptions()

class SplitViewParts {
  internal val parts = mutableListOf<NoriaContext.() -> Unit>()
  fun first(content: NoriaContext.() -> Unit) { parts += content }
  fun second(content: NoriaContext.() -> Unit) { parts += content }
}

fun NoriaContext.splitView(options: SplitViewOptions, splitState: StateCell<SplitState>?, orientation: SplitDirection, parts: SplitViewParts.() -> Unit) =
  SplitViewParts().apply(parts).parts.forEach { it() }

fun HorizontalSplit(state: StateCell<SplitState>?, leftContent: NoriaContext.() -> Unit, rightContent: NoriaContext.() -> Unit) =
  rendering().run { leftContent(); rightContent() }
