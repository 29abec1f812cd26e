// Stand-in for noria's core UI: boundaries run once, focus is never held, modifiers carry nothing
// except contextActions, which makes its actions available in the render's ActionContext.
package noria.ui.core

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.DpSize
import noria.NoriaContext
import noria.StateCell
import noria.model.Action
import noria.model.DataKey
import noria.model.Propagate
import noria.currentRender
import noria.rendering
import noria.state

data class ScrollState(val position: DpOffset = DpOffset.Zero, val contentSize: DpSize? = null, val scrollSize: DpSize? = null) {
  companion object {
    fun empty() = ScrollState()
  }
}

enum class ScrollDirection { VERTICAL, BOTH }

enum class ScrollKind { Smallest, Exact }

class FadeOptions(val backgroundColor: Color, val padding: PaddingValues, val size: Dp? = null)

class FocusDataContext(val data: MutableMap<DataKey<*>, Any?> = mutableMapOf()) {
  fun <T> put(key: DataKey<T>, value: T) { data[key] = value }
  operator fun <T> set(key: DataKey<T>, value: T) = put(key, value)
}

class FocusNode

class TestDataKey<T>(val name: String)

fun boundary(content: NoriaContext.() -> Unit) = rendering().content()

fun scrollCore(direction: ScrollDirection, propagate: Propagate, scrollState: MutableState<ScrollState>, content: NoriaContext.() -> Unit) =
  rendering().content()

fun NoriaContext.focusState(): StateCell<Boolean> = state { false }

fun focused(): Boolean = false

val focusNode: FocusNode get() = FocusNode()

fun Modifier.contextActions(actions: List<Action>): Modifier = apply { currentRender?.actionContext?.actions?.addAll(actions) }
fun Modifier.contextActions(action: Action): Modifier = contextActions(listOf(action))
fun Modifier.overrideContextActions(actions: List<Action>): Modifier = this
fun Modifier.focusData(data: FocusDataContext.(FocusDataContext) -> Unit): Modifier = this
fun Modifier.overrideFocusData(data: FocusDataContext.() -> Unit): Modifier = this
fun <T> Modifier.testData(key: TestDataKey<T>, value: T): Modifier = this
