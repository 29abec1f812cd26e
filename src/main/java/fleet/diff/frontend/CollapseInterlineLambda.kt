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
import noria.impl.RTclosure
import noria.impl.RTenterScope
import noria.impl.RTexitScope
import noria.remember

internal val CollapseInterlineLambda = { withMouseInput: NoriaContext ->
  withMouseInput.RTenterScope(114)
  val interactionSource = withMouseInput.remember { MutableInteractionSource() }
  withMouseInput.RTexitScope()
  val isHovered by noriaCollectIsHoveredAsState(interactionSource, withMouseInput)
  withMouseInput.RTenterScope(115)
  val theme = withMouseInput.theme
  withMouseInput.RTexitScope()
  val color = theme.get(ThemeKeys.separatorDefault)
  // The separator gets thicker while the pointer is over it
  val borderWidth = if (isHovered) {
    1.dp
  } else {
    .5.dp
  }
  withMouseInput.Box(
    contentAlignment = Alignment.Center,
    content = RTclosure(arrayOf(interactionSource, borderWidth, color), CollapseInterlineContent(interactionSource, borderWidth, color))
  )
}
