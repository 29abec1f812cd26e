/*
 * Picks the plaque's background and text theme keys from the cursor, focus and hover state. It
 * then wraps the plaque in a click handler that forwards each pointer event to toggleExpanded. The
 * chosen keys go to DeltaClickableContent, which draws the background and the rendered row.
 */
package fleet.diff.frontend

import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.runtime.State
import fleet.compose.theme.keys.ThemeKeys
import noria.NoriaContext
import noria.model.Propagate
import noria.ui.components.clickable

internal class DeltaHoverContent(
    val isCursor: Boolean,
    val isFocused: Boolean,
    val toggleExpanded: (PointerEvent) -> Unit,
    val plaqueRenderer: DeltaPlaqueRenderer,
    val delta: Delta,
    val isHoveredState: State<Boolean>
) : (NoriaContext) -> Unit {
    override fun invoke(scope: NoriaContext) {
        // The cursor takes precedence over hover, and hover matters only for rows without the
        // cursor; for example, a cursor row without focus gets the selected pair.
        val (bgColor, textColor) = when (isCursor) {
            true -> {
                when (isFocused) {
                    true -> ThemeKeys.listItemBackgroundFocused to ThemeKeys.listItemTextFocused
                    else -> ThemeKeys.listItemBackgroundSelected to ThemeKeys.listItemTextSelected
                }
            }
            else -> {
                when (isHoveredState.value) {
                    true -> ThemeKeys.listItemBackgroundHovered to ThemeKeys.listItemTextHovered
                    else -> ThemeKeys.islandBackground to ThemeKeys.listItemTextHovered
                }
            }
        }

        with(scope) {
            // The click is registered with Propagate.CONTINUE rather than being stopped here.
            clickable(
                onClick = { event ->
                    toggleExpanded(event)
                },
                propagate = Propagate.CONTINUE
            ) {
                DeltaClickableContent(
                    bgColor, textColor, plaqueRenderer, delta
                ).invoke(this@clickable)
            }
        }
    }
}
