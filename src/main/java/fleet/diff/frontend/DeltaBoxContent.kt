/*
 * Renders a delta's header plaque as a box body, wrapping it in sticky with the expanded flag and
 * handing cursor, focus, click handler and renderer straight to Plaque.
 */
package fleet.diff.frontend

import androidx.compose.foundation.layout.BoxScope

import fleet.api.FileAddress

import noria.NoriaContext
import noria.ui.layout.sticky

class DeltaBoxContent(
  private val expanded: Boolean,
  private val isCursor: Boolean,
  private val toggleExpanded: (FileAddress) -> Unit,
  private val isFocused: Boolean,
  private val plaqueRenderer: NoriaContext.(
    Delta,
    Boolean,
  ) -> Unit,
  private val delta: Delta,
) : (BoxScope) -> Unit {
  /**
   * The cast requires the BoxScope passed in to also be a NoriaContext; any other scope throws
   * ClassCastException.
   */
  override fun invoke(scope: BoxScope): Unit = (scope as NoriaContext).sticky(expanded) {
    Plaque(
      expanded = expanded,
      selected = isCursor,
      onClick = toggleExpanded,
      focused = isFocused,
      plaqueRenderer = plaqueRenderer,
      delta = delta,
    )
  }
}
