// Stand-in for Fleet's durable UI state: cells kept per entity and name across renders.
package fleet.frontend.ui.db

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.jetbrains.rhizomedb.Entity
import noria.NoriaContext
import noria.MutableStateCell
import noria.StateCell

private val cells = HashMap<Pair<Int, String>, Any?>()

@Suppress("UNCHECKED_CAST")
fun <T> NoriaContext.durableMutableState(entity: Entity, name: String, init: () -> T): MutableState<T> =
  cells.getOrPut(entity.eid to name) { mutableStateOf(init()) } as MutableState<T>

fun <T> NoriaContext.durableState(entity: Entity, name: String, init: () -> T): StateCell<T> =
  durableMutableState(entity, name, init).let { state ->
    object : MutableStateCell<T>(state.value) {
      override var value: T
        get() = state.value
        set(value) { state.value = value }
    }
  }

fun <T> NoriaContext.dbCell(read: () -> T, onSet: (T) -> Unit): StateCell<T> = object : MutableStateCell<T>(read()) {
  override var value: T
    get() = read()
    set(value) = onSet(value)
}
