/*
 * Box body for an expanded delta that draws its contents through the supplied renderer inside
 * regular padding, then lays a decoration over the whole box.
 */
package fleet.diff.frontend

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

import fleet.api.FileAddress
import fleet.compose.theme.components.Thickness

import noria.NoriaContext
import noria.StateCell
import noria.ui.withModifier

class DeltaRendererBox(
  private val deltaRenderer: NoriaContext.(
    Delta,
    StateCell<FileAddress?>,
    Dp,
  ) -> Unit,
  private val delta: Delta,
  private val deltaFocusedElement: StateCell<FileAddress?>,
) : (BoxScope) -> Unit {
  override fun invoke(scope: BoxScope) {
    val context = scope as NoriaContext
    context.withModifier(Modifier.padding(Thickness.regular), DeltaRendererModifierLambda(deltaRenderer, delta, deltaFocusedElement))

    // Render delta decoration over the whole box
    with(scope) {
      // It is added after the contents so it is drawn on top, and matchParentSize sizes it to the
      // box, padding included, without changing the box's own measured size.
      context.DeltaDecoration(modifier = Modifier.matchParentSize())
    }
  }
}
