// Stand-in for Fleet's compose cells: a cell is computed once and read as a State.
package fleet.compose.runtime

import androidx.compose.runtime.State
import noria.NoriaContext
import noria.rendering

class ComposeCell<T>(override val value: T) : State<T>

fun <T> rememberCell(compute: NoriaContext.() -> T): ComposeCell<T> = ComposeCell(rendering().compute())

fun <T> NoriaContext.CellConsumer(cell: ComposeCell<T>, content: NoriaContext.(State<T>) -> Unit) = content(cell)
