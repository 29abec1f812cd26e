package fleet.diff.frontend

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.MutableState

import fleet.compose.theme.components.ScrollBar
import fleet.compose.theme.components.ScrollBarOptions
import fleet.compose.theme.components.scrollBarOptions

import noria.NoriaContext
import noria.impl.RTenterScope
import noria.impl.RTexitScope
import noria.ui.components.DragDirection
import noria.ui.components.ScrollBarVisibility
import noria.ui.core.ScrollState

internal class ChangesTreeScrollBarContent(
    private val scrollState: MutableState<ScrollState>,
) : Function1<BoxScope, kotlin.Unit> {
  override fun invoke(p1: BoxScope): kotlin.Unit {
    val context = p1 as NoriaContext
    context.RTenterScope(92)
    context.RTenterScope(91)
    val scrollBarOptions: ScrollBarOptions = context.scrollBarOptions(
      DragDirection.VERTICAL,
      ScrollBarVisibility.SHOW_ON_SCROLL,
    )
    context.RTexitScope()
    context.ScrollBar(scrollState, scrollBarOptions)
    context.RTexitScope()
    return kotlin.Unit
  }
}
