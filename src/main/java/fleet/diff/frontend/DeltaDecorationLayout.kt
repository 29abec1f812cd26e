/*
 * Lays out the decoration content as a box pushed down to the viewport's top and backed by the
 * theme's preview background via DeltaDecorationDrawBehind. It is then padded by the plaque top
 * padding and bordered in the given shape.
 */
package fleet.diff.frontend

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.physicalPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntRect
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import noria.NoriaContext

internal class DeltaDecorationLayout(val plaqueTopPadding: Dp, val shape: RoundedCornerShape) : (NoriaContext, IntRect) -> Unit {
  override fun invoke(context: NoriaContext, viewport: IntRect) {
    val theme = context.theme
    val backgroundColor = theme[ThemeKeys.diffPreviewBackground]
    // Order matters here: drawBehind comes before padding, so the painted background spans the
    // padding band. The border is added after padding, so it outlines only the plaque area below
    // that band.
    val modifier = Modifier.physicalPadding(top = viewport.top)
      .drawBehind(DeltaDecorationDrawBehind(backgroundColor, plaqueTopPadding)).padding(top = plaqueTopPadding).fillMaxSize()
    context.Box(modifier.border(Thickness.regular, theme[ThemeKeys.diffPreviewBorder], shape))
  }
}
