/*
 * Lays out one delta entry as a fixed-height header box followed, only while expanded, by a body
 * box that fills the remaining height and renders the delta's contents. The header publishes the
 * file path, and preview navigation for the cursor item, as focus data, and draws through
 * DeltaBoxContent. The body draws through DeltaRendererBox, and OverrideFocusLambda replaces focus
 * data inside it.
 */
package fleet.diff.frontend

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex

import fleet.api.FileAddress
import fleet.frontend.navigation.NavigationData
import fleet.frontend.navigation.NavigationDataKeys

import noria.NoriaContext
import noria.StateCell
import noria.ui.core.focusData
import noria.ui.core.overrideFocusData

class DeltaItemContent(
  private val delta: Delta,
  private val isCursor: Boolean,
  private val expanded: Boolean,
  private val toggleExpanded: (FileAddress) -> Unit,
  private val isFocused: Boolean,
  private val plaqueRenderer: NoriaContext.(
    Delta,
    Boolean,
  ) -> Unit,
  private val deltaRenderer: NoriaContext.(
    Delta,
    StateCell<FileAddress?>,
    Dp,
  ) -> Unit,
  private val deltaFocusedElement: StateCell<FileAddress?>,
) : (BoxScope) -> Unit {
  override fun invoke(scope: BoxScope) {
    val fileAddress = delta.path
    val context = scope as NoriaContext
    // zIndex 1 draws the header above the body box that is added after it.
    context.Box(
      Modifier.focusData {
        // takeIf yields null unless this item holds the cursor, so navigation data is only set for
        // the cursor item.
        NavigationData.OPEN_IN_PREVIEW.takeIf { isCursor }?.let { put(NavigationDataKeys.navigationData, it) }
        put(DiffHistoryKeys.diffItemPath, fileAddress)
      }.zIndex(1f).height(PlaqueHeight),
      content = DeltaBoxContent(expanded, isCursor, toggleExpanded, isFocused, plaqueRenderer, delta),
    )

    if (expanded) {
      // Bottom padding is 4.dp * 3 = 12dp, leaving a gap below the expanded body.
      context.Box(Modifier.fillMaxHeight()
        .padding(bottom = 4.dp * 3)
        .overrideFocusData(OverrideFocusLambda(isCursor, delta)),
        propagateMinConstraints = true,
        content = DeltaRendererBox(deltaRenderer, delta, deltaFocusedElement),
      )
    }
  }
}
