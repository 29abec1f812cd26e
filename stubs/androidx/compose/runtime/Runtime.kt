// Stand-in for Compose's runtime: plain state holders; remember computes once, effects launch in the render's scope.
package androidx.compose.runtime

import kotlin.reflect.KProperty
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import noria.NoriaContext

@Target(AnnotationTarget.FUNCTION, AnnotationTarget.TYPE, AnnotationTarget.PROPERTY_GETTER)
annotation class Composable

interface State<out T> {
  val value: T
  operator fun getValue(thisRef: Any?, property: KProperty<*>): T = value
}

interface MutableState<T> : State<T> {
  override var value: T
  operator fun component1(): T = value
  operator fun component2(): (T) -> Unit = { value = it }
}

fun <T> mutableStateOf(value: T): MutableState<T> = object : MutableState<T> {
  override var value = value
}

operator fun <T> State<T>.getValue(thisRef: Any?, property: KProperty<*>): T = value

fun <T> remember(vararg keys: Any?, calculation: () -> T): T = calculation()

fun LaunchedEffect(context: NoriaContext, key: Any?, block: suspend CoroutineScope.() -> Unit) {
  context.coroutineScope.launch(block = block)
}

fun <T> snapshotFlow(block: () -> T): Flow<T> = flow { emit(block()) }

interface RememberObserver {
  fun onRemembered()
}

object RuntimeLogger {
  val logger = Logger

  object Logger {
    fun error(t: Throwable, message: String) = System.err.println("$message: $t")
  }
}

// A value read by composables: [default] until the host provides one (there is no nesting here).
class CompositionLocal<T>(default: () -> T) {
  private var value = default
  val current: T get() = value()
  fun provide(value: T) { this.value = { value } }
}
