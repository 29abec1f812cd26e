/*
 * Picks plaque colours and renders a delta's plaque row in two ways. CursorColor and
 * PlaqueColorSelected choose the focused or the selected theme key by focus, and the secondary
 * text colour is the same either way. The first Plaque lays the renderer's content out in a
 * vertically centred row. The second wraps the content in a click handler that reports the delta's
 * path.
 */
package fleet.diff.frontend

import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import fleet.api.FileAddress
import fleet.compose.theme.ThemeKey
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.ThemeKeys
import noria.NoriaContext
import noria.model.Propagate
import noria.ui.components.clickable

internal fun CursorColor(focused: Boolean): ThemeKey<Color> =
  if (focused) ThemeKeys.listItemBackgroundFocused else ThemeKeys.listItemBackgroundSelected

internal fun PlaqueColorSelected(focused: Boolean) =
  DeltaPlaqueTextColors(getTheme()[if (focused) ThemeKeys.listItemTextFocused else ThemeKeys.listItemTextSelected],
                        getTheme()[ThemeKeys.listItemTextSecondary])

/** The plaque of a delta: one row that the plaque renderer fills. */
@Composable
internal fun <D : Delta> NoriaContext.Plaque(delta: D, colors: DeltaPlaqueTextColors, modifier: Modifier,
                                             plaqueRenderer: NoriaContext.(D, DeltaPlaqueTextColors) -> Unit) {
  Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
    plaqueRenderer(delta, colors)
  }
}

/** The plaque of a delta that toggles its expansion when clicked. */
@Composable
internal fun NoriaContext.Plaque(expanded: Boolean, selected: Boolean, onClick: (FileAddress) -> Unit, focused: Boolean,
                                 plaqueRenderer: NoriaContext.(Delta, Boolean) -> Unit, delta: Delta) {
  // onClick gets delta.path, which is the new path, or the old one for a deleted file.
  clickable(onClick = { onClick(delta.path) }, propagate = Propagate.CONTINUE) {
    plaqueRenderer(delta, expanded)
  }
}
