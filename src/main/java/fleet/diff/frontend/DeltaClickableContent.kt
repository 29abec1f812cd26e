/*
 * Wraps the plaque row in a background taken from the given theme key. It then fills that row with
 * DeltaRowContent, which resolves the text colors and calls the plaque renderer for the delta.
 */
package fleet.diff.frontend

import androidx.compose.foundation.layout.Row
import androidx.compose.ui.graphics.Color
import fleet.compose.theme.ThemeKey
import noria.NoriaContext

internal class DeltaClickableContent(
    val backgroundColor: ThemeKey<Color>,
    val textColor: ThemeKey<Color>,
    val plaqueRenderer: DeltaPlaqueRenderer,
    val delta: Delta
) : (NoriaContext) -> Unit {
    override fun invoke(scope: NoriaContext) {
        with(scope) {
            Row(
                modifier = DeltaPlaqueModifier(backgroundColor),
                propagateMinConstraints = true
            ) {
                // The content runs in the Row's own scope, so the renderer draws inside this row.
                DeltaRowContent(
                    textColor, plaqueRenderer, delta
                ).invoke(this@Row)
            }
        }
    }
}
