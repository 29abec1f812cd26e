/*
 * Builds the hover layer of a diff plaque inside a box. One remembered interaction source feeds
 * both the hoverable modifier and the hover-state reader, and DeltaHoverContent receives that
 * state to pick its colors. The cursor flag, focus flag, toggle callback, renderer and delta pass
 * through unchanged.
 */
package fleet.diff.frontend

import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.noriaCollectIsHoveredAsState
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import noria.ui.withModifier

// Tracks hovering over the plaque and hands the hover state to its content.
internal class DeltaHoverBox(
    val isCursor: Boolean,
    val isFocused: Boolean,
    val toggleExpanded: (PointerEvent) -> Unit,
    val plaqueRenderer: DeltaPlaqueRenderer,
    val delta: Delta
) : (BoxScope) -> Unit {
    override fun invoke(scope: BoxScope) {
        with(scope) {
            // The source is remembered so that the same one survives recomposition; a new source
            // on each pass would lose the collected hover state.
            val interactionSource = remember { MutableInteractionSource() }
            val isHoveredState = interactionSource.noriaCollectIsHoveredAsState(this)
            withModifier(Modifier.hoverable(interactionSource)) {

                DeltaHoverContent(
                    isCursor, isFocused, toggleExpanded, plaqueRenderer, delta, isHoveredState
                ).invoke(this@withModifier)
            }
        }
    }
}
