package fleet.diff.frontend

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.physicalPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntRect
import fleet.compose.theme.Theme
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import noria.NoriaContext
import noria.impl.RTclosure
import noria.impl.RTenterScope
import noria.impl.RTexitScope

internal class DeltaDecorationLayout(val plaqueTopPadding: Dp, val shape: RoundedCornerShape) : (NoriaContext, IntRect) -> Unit {
  override fun invoke(context: NoriaContext, viewport: IntRect) {
    RTenterScope(context, 70)
    val theme:Theme = context.theme
    RTexitScope(context)
    val backgroundColor:Color = theme.get(ThemeKeys.diffPreviewBackground)
    RTenterScope(context, 72)
    val modifier:Modifier = run {
      val m = Modifier.physicalPadding(top = viewport.top)
      val arguments = arrayOf<Any?>(plaqueTopPadding, backgroundColor)
      val closure = RTclosure(arguments, DeltaDecorationDrawBehind(backgroundColor, plaqueTopPadding))
      m.drawBehind(closure).padding(top = plaqueTopPadding).fillMaxSize()
    }
    val thickness = Thickness.regular
    RTenterScope(context, 71)
    val borderTheme:Theme = context.theme
    RTexitScope(context)
    context.Box(modifier.border(thickness, borderTheme.get(ThemeKeys.diffPreviewBorder), shape))
    RTexitScope(context)
    return Unit
  }
}
