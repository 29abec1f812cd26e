// Stand-in for Fleet's themed components: nothing draws; UiText, Icon and Button write what they show to the Transcript.
package fleet.compose.theme.components

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fleet.compose.foundation.text.NoriaTextDecoration
import fleet.compose.theme.ThemeKey
import fleet.compose.theme.text.NoriaParagraphStyle
import fleet.compose.theme.text.TextMatching
import fleet.compose.theme.text.TextSpec
import noria.NoriaContext
import noria.Transcript
import noria.model.Trigger
import noria.rendering
import noria.ui.components.DragDirection
import noria.ui.components.ScrollBarVisibility
import noria.ui.core.ScrollState

fun UiText(
  text: String, color: Color? = null, style: ThemeKey<TextSpec>? = null, textSpec: TextSpec? = null,
  paragraphStyle: NoriaParagraphStyle? = null, decoration: NoriaTextDecoration? = null, overflow: Trim? = null,
  modifier: Modifier = Modifier,
) = Transcript.add(text)

fun RowScope.UiText(content: String, style: ThemeKey<TextSpec>? = null) = Transcript.add(content)

fun NoriaContext.Icon(icon: ThemeKey<String>, modifier: Modifier = Modifier) = Transcript.add("[icon ${icon.name}]")

class ButtonStyle

fun tinyGhostButtonStyle() = ButtonStyle()

fun Button(icon: ThemeKey<String>? = null, text: String? = null, style: ButtonStyle? = null, modifier: Modifier = Modifier, onClick: () -> Unit) {
  text?.let(Transcript::add)
  icon?.let { Transcript.add("[icon ${it.name}]") }
}

fun withTooltip(tooltip: String?, trigger: Trigger? = null, content: NoriaContext.() -> Unit) = rendering().content()

fun Delayed(content: NoriaContext.() -> Unit) = rendering().content()

class ItemCellColors

enum class ScrollBarPosition { End }

class ScrollBarOptions(val direction: DragDirection, val visibility: ScrollBarVisibility, val mainPosition: ScrollBarPosition)

fun NoriaContext.scrollBarOptions(direction: DragDirection, visibility: ScrollBarVisibility, mainPosition: ScrollBarPosition = ScrollBarPosition.End) =
  ScrollBarOptions(direction, visibility, mainPosition)

fun BoxScope.scrollBarOptions(dragDirection: DragDirection, visibility: ScrollBarVisibility, mainPosition: ScrollBarPosition) =
  ScrollBarOptions(dragDirection, visibility, mainPosition)

fun NoriaContext.ScrollBar(scrollState: MutableState<ScrollState>, options: ScrollBarOptions) {}

object Thickness {
  val regular = 1.dp
}

enum class Trim { Middle }

fun buildStringWithMatcher(text: String, matcher: TextMatching.Matcher?, sourceColor: Color): String = text
