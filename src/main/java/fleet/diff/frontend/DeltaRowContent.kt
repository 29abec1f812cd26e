/*
 * Resolves the plaque's main and secondary text colors from the theme. It blends each one over the
 * island background and hands the pair to the plaque renderer within the row scope.
 */
package fleet.diff.frontend

import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import fleet.compose.theme.ThemeKey
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme

internal class DeltaRowContent(
    val textColor: ThemeKey<Color>,
    val plaqueRenderer: DeltaPlaqueRenderer,
    val delta: Delta
) : (RowScope) -> Unit {
    override fun invoke(scope: RowScope) {
        val file = scope.theme[textColor]
        val island = scope.theme[ThemeKeys.islandBackground]
        // compositeOver turns a translucent theme color into the opaque color it shows over the
        // island; a fully opaque color comes out unchanged.
        val file_on_island = file.compositeOver(island)
        val comment = scope.theme[ThemeKeys.listItemTextSecondary]
        val comment_on_island = comment.compositeOver(island)
        val textColorsSet = DeltaPlaqueTextColors(file_on_island, comment_on_island)
          with(scope) { plaqueRenderer(delta, textColorsSet) }
    }
}
