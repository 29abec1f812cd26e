/*
 * Draws the lock icon used as the read-only badge, with a tooltip saying the file can't be
 * changed.
 */
package fleet.diff.frontend

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.modifiers.tooltip
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.icons.IconKeys
import noria.NoriaContext

internal object ReadOnlyIconContent : (NoriaContext) -> Unit {
    override fun invoke(context: NoriaContext) {
        with (context) {
            // Modifier order matters: the first 4.dp padding lies outside the rounded
            // island-colored background as a margin, and the second lies inside it, spacing the
            // icon from the background's edge.
            Icon(
                IconKeys.locked,
                modifier = Modifier
                    .tooltip("Read-only file. Changes cannot be made.")
                    .padding(4.dp)
                    .background(theme[ThemeKeys.islandBackground], RoundedCornerShape(IslandCornerRadius))
                    .padding(4.dp)
            )
        }
    }
}
