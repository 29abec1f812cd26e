/*
 * Draws a vertical scroll bar inside a Compose box from a shared scroll state, used as the box's
 * content lambda.
 */
package fleet.diff.frontend

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.MutableState

import fleet.compose.theme.components.ScrollBar
import fleet.compose.theme.components.scrollBarOptions

import noria.ui.components.DragDirection
import noria.ui.components.ScrollBarVisibility
import noria.ui.core.ScrollState

internal class ChangesTreeScrollBarContent(
    private val scrollState: MutableState<ScrollState>,
) : (BoxScope) -> Unit {
  override fun invoke(scope: BoxScope) {
    // The bar can be dragged only vertically and appears only while the content scrolls.
    val scrollBarOptions = scope.scrollBarOptions(
      DragDirection.VERTICAL,
      ScrollBarVisibility.SHOW_ON_SCROLL,
    )
    scope.ScrollBar(scrollState, scrollBarOptions)
  }
}
