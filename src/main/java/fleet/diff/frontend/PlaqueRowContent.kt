/*
 * Fills a plaque row for a delta with an optional VCS status icon followed by FileWithIcon content
 * in the given colors.
 */
package fleet.diff.frontend

import androidx.compose.foundation.layout.RowScope
import fleet.compose.theme.components.Icon
import fleet.frontend.statusIcon

internal class PlaqueRowContent(private val delta: Delta, private val colors: DeltaPlaqueTextColors) :
    (RowScope) -> Unit {
    override fun invoke(rowScope: RowScope) {
        // When statusIcon returns null no Icon is added, so FileWithIcon starts the row.
        statusIcon(delta.vcsStatus)?.let {
            rowScope.Icon(it)
        }

        rowScope.FileWithIcon(delta, colors = colors)
    }
}
