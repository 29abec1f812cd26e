// Stand-in for noria's layouts: content runs once; measure code is never invoked.
package noria.ui.layout

import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.unit.IntRect
import noria.NoriaContext
import noria.rendering

interface CullingLayoutMeasureScope {
  fun layout(width: Int, height: Int, content: NoriaContext.(IntRect) -> Unit) = MeasureResult(width, height)
}

fun CullingLayout(modifier: Modifier = Modifier, content: NoriaContext.() -> Unit) = rendering().content()

fun OverlayHost(key: Any, modifier: Modifier = Modifier, content: NoriaContext.() -> Unit) = rendering().content()
