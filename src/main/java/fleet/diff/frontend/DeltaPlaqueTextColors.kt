package fleet.diff.frontend

import androidx.compose.ui.graphics.Color

/**
 * Colors used by delta plaque entries.
 */
data class DeltaPlaqueTextColors(val primaryText: Color, val secondaryText: Color)
