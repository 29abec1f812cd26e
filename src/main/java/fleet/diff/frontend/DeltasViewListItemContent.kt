/*
 * Renders one list item through deltaView, passing the model's focus state and a
 * DeltasViewToggleExpanded bound to this path and the current expanded flag.
 */
package fleet.diff.frontend

import fleet.api.FileAddress
import androidx.compose.ui.unit.Dp
import noria.NoriaContext
import noria.StateCell
import noria.ui.components.list.ListItemOpts

internal class DeltasViewListItemContent(val delta: Delta, val expanded: Boolean, val model: DeltasViewModel<*>, val plaqueRenderer: Function3<*, *, *, *>, val deltaRenderer: Function4<*, *, *, *, *>, val path: FileAddress) : (NoriaContext, ListItemOpts) -> Unit {
  override fun invoke(context: NoriaContext, listItemOpts: ListItemOpts) {
    // The renderers are held with erased function types and cast back to their concrete renderer
    // types at this call.
    context.deltaView(delta, expanded, model.state.focusState(), plaqueRenderer as DeltaPlaqueRenderer, deltaRenderer as NoriaContext.(Delta, StateCell<DeltasViewFocusState?>, Dp) -> Unit, listItemOpts, DeltasViewToggleExpanded(model, path, expanded))
  }
}
