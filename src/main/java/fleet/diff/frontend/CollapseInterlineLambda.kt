/*
 * Draws the separator for a collapsed interline. The hover state comes from a remembered
 * interaction source. The separator colour comes from the theme, and its width depends on hover.
 * The source, width and colour all go to CollapseInterlineContent inside a centred Box.
 */
package fleet.diff.frontend

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.noriaCollectIsHoveredAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp

import fleet.compose.theme.theme
import fleet.compose.theme.keys.ThemeKeys

import noria.NoriaContext
import noria.remember

internal val CollapseInterlineLambda = { context: NoriaContext ->
  val interactionSource = context.remember { MutableInteractionSource() }
  val isHovered by noriaCollectIsHoveredAsState(interactionSource, context)
  val theme = context.theme
  val color = theme.get(ThemeKeys.separatorDefault)
  // The separator gets thicker while the pointer is over it
  val borderWidth = if (isHovered) {
    1.dp
  } else {
    .5.dp
  }
  context.Box(
    contentAlignment = Alignment.Center,
    content = CollapseInterlineContent(interactionSource, borderWidth, color)
  )
}
