// Stand-in for noria's basic components: plain, content runs once; Link writes its text to the Transcript.
package noria.ui.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.input.pointer.PointerEvent
import fleet.compose.theme.text.TextSpec
import noria.NoriaContext
import noria.Transcript
import noria.model.Propagate
import noria.rendering
import noria.ui.core.FadeOptions
import noria.ui.core.ScrollDirection
import noria.ui.core.ScrollState
import noria.ui.events.HandlerScope

enum class DragDirection { VERTICAL, HORIZONTAL }

class ScrollBarVisibility(val hovered: Boolean = false) {
  companion object {
    val SHOW_ON_SCROLL = ScrollBarVisibility()
    val NEVER_VISIBLE = ScrollBarVisibility()
  }
}

/**
 * The onClick handler is never called in this stub, since nothing can be clicked; in noria,
 * clicking the link runs onClick.
 */
fun Link(text: String, textSpec: TextSpec? = null, onClick: (HandlerScope) -> Unit) = Transcript.add("[link $text]")

fun NoriaContext.clickable(onClick: (PointerEvent) -> Unit, propagate: Propagate = Propagate.STOP, content: NoriaContext.() -> Unit) =
  content()

fun withMouseInput(onPointerEvent: (PointerEvent) -> Unit, content: NoriaContext.() -> Unit) = rendering().content()

fun ColumnScope.mouseBlocker(content: NoriaContext.() -> Unit) = content()

fun FocusTargetScope(focusRequester: FocusRequester, focusState: () -> FocusState?, content: NoriaContext.() -> Unit) =
  rendering().content()

fun NoriaContext.scroll(direction: ScrollDirection, state: MutableState<ScrollState>, content: NoriaContext.() -> Unit) = content()

fun NoriaContext.scroll(
  direction: ScrollDirection, scrollBarVisibility: ScrollBarVisibility, scrollState: MutableState<ScrollState>,
  fadeOptions: FadeOptions? = null, content: NoriaContext.() -> Unit,
) = content()
