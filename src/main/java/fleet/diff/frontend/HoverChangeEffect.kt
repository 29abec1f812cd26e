/*
 * Turns the line's hover State into a snapshot flow and feeds each emitted value to
 * HoverChangeCollector; collect keeps suspending until the launching coroutine is cancelled.
 */
package fleet.diff.frontend

import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.CoroutineScope
import noria.ClosureContext
import noria.NoriaContext

internal class HoverChangeEffect(
  private val isLineHovered: State<Boolean>,
  private val onEditorLineStatusHoverChange: (ClosureContext, Boolean) -> Unit,
  private val context: NoriaContext,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    snapshotFlow(IsLineHoveredGetter(isLineHovered))
      .collect(HoverChangeCollector(onEditorLineStatusHoverChange, context))
  }
}
