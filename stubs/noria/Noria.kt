// Stand-in for noria's runtime: one scope object per render, content runs once, memo/state compute once.
package noria

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import fleet.compose.theme.components.modifiers.ClickHandlerScope
import fleet.compose.theme.components.toolbar.LargeToolbarScope
import kotlinx.coroutines.CoroutineScope
import noria.model.ActionContext
import noria.ui.events.HandlerScope

interface ClosureContext

interface NoriaContext : ClosureContext {
  val coroutineScope: CoroutineScope
  val actionContext: ActionContext
}

// The single scope object every content lambda gets; its action context collects the rendered contextActions.
class RenderScope(override val coroutineScope: CoroutineScope) :
  NoriaContext, BoxScope, RowScope, ColumnScope, LargeToolbarScope, ClickHandlerScope, HandlerScope {
  override val actionContext = ActionContext(coroutineScope)
}

private var current: RenderScope? = null

internal val currentRender: RenderScope? get() = current
internal fun rendering(): RenderScope = current ?: error("not rendering: call noria.renderOnce")

// Host entry point: clears the Transcript, runs [content] once with a fresh RenderScope (effects launch in
// [scope]; receiver-less composables use this scope while it runs) and returns the transcript lines.
fun renderOnce(scope: CoroutineScope, content: NoriaContext.() -> Unit): List<String> {
  Transcript.clear()
  val previous = current
  val renderScope = RenderScope(scope)
  current = renderScope
  try {
    renderScope.content()
  } finally {
    current = previous
  }
  return Transcript.lines
}

/** A readable cell; covariant, as callers pass cells of a subtype where a supertype is read. */
interface StateCell<out T> {
  val value: T
  fun read(): T = value
}

/** A cell that can be set, which every cell made here is. */
abstract class MutableStateCell<T>(initial: T) : StateCell<T> {
  override var value: T = initial
}

@Suppress("UNCHECKED_CAST")
fun <T> StateCell<T>.set(value: T) {
  (this as MutableStateCell<T>).value = value
}

fun <T> state(init: () -> T): StateCell<T> = object : MutableStateCell<T>(init()) {}

fun <T> memo(vararg keys: Any?, calculation: NoriaContext.() -> T): T = rendering().calculation()
fun <T> NoriaContext.memo(calculation: NoriaContext.() -> T): T = calculation()

fun <T> NoriaContext.remember(vararg keys: Any?, calculation: () -> T): T = calculation()

fun <T> scope(key: Any?, content: NoriaContext.() -> T): T = rendering().content()

fun NoriaContext.isReadOnly(): Boolean = false
