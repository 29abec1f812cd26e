package fleet.diff.frontend

import fleet.api.FileAddress
import androidx.compose.ui.unit.Dp
import noria.NoriaContext
import noria.StateCell
import noria.impl.RTclosure
import noria.impl.RTenterScope
import noria.impl.RTexitScope
import noria.ui.components.list.ListItemOpts

internal class DeltasViewListItemContent(val delta: Delta, val expanded: Boolean, val model: DeltasViewModel<*>, val plaqueRenderer: Function3<*, *, *, *>, val deltaRenderer: Function4<*, *, *, *, *>, val path: FileAddress) : (NoriaContext, ListItemOpts) -> Unit {
  override fun invoke(context: NoriaContext, listItemOpts: ListItemOpts) {
    RTenterScope(context, 34)
    context.deltaView(delta, expanded, model.state.focusState(), plaqueRenderer as DeltaPlaqueRenderer, deltaRenderer as NoriaContext.(Delta, StateCell<DeltasViewFocusState?>, Dp) -> Unit, listItemOpts, run {
      val arguments = arrayOf<Any?>(model, path, expanded)
      RTclosure(arguments, DeltasViewToggleExpanded(model, path, expanded))
    })
    RTexitScope(context)
    return Unit
  }
}
