/*
 * Builds the outer box of a diff plaque at PlaqueHeight on the island background, with
 * DeltaActionsModifier receiving the cursor and expanded state. Inside it nests DeltaHoverBox,
 * which handles hover, colors, clicks and rendering.
 */
package fleet.diff.frontend

import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import noria.NoriaContext

internal class DeltaStickyContent(
    val isCursor: Boolean,
    val expanded: Boolean,
    val toggleExpanded: (PointerEvent) -> Unit,
    val isFocused: Boolean,
    val plaqueRenderer: DeltaPlaqueRenderer,
    val delta: Delta
) : (NoriaContext) -> Unit {
    override fun invoke(scope: NoriaContext) {
        with(scope) {
            Box(
                DeltaActionsModifier(isCursor = isCursor, expanded = expanded, toggleExpanded = { toggleExpanded(PointerEvent()) })
                    .height(PlaqueHeight).background(theme[ThemeKeys.islandBackground])
            ) {
                DeltaHoverBox(
                    isCursor, isFocused, toggleExpanded, plaqueRenderer, delta
                ).invoke(this@Box)
            }
        }
    }
}
