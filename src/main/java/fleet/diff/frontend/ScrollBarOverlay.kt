/*
 * Draws a scroll bar in a box. The bar is bound to a shared scroll state and appears only while
 * scrolling.
 */
package fleet.diff.frontend

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.MutableState

import fleet.compose.theme.components.ScrollBar
import fleet.compose.theme.components.ScrollBarPosition
import fleet.compose.theme.components.scrollBarOptions

import noria.ui.components.DragDirection
import noria.ui.components.ScrollBarVisibility
import noria.ui.core.ScrollState

internal class ScrollBarOverlay(
  private val scrollState: MutableState<ScrollState>,
) : (BoxScope) -> Unit {
  override fun invoke(box: BoxScope) {
    // The options are built from the box scope. A horizontal drag direction combined with the End
    // main position gives the bottom bar. SHOW_ON_SCROLL hides the bar until scrolling happens.
    val bottomScrollBarOptions = box.scrollBarOptions(
      dragDirection = DragDirection.HORIZONTAL,
      visibility = ScrollBarVisibility.SHOW_ON_SCROLL,
      mainPosition = ScrollBarPosition.End,
    )
    // The bar is driven by the MutableState it is given.
    box.ScrollBar(options = bottomScrollBarOptions, scrollState = scrollState)
  }
}
