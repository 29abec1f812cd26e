/*
 * Inside one change block, deletes the modal entity and, if it had both an offset and a diff,
 * toggles that diff again at the same offset with its flags.
 */
package fleet.diff.frontend

import fleet.diff.common.DiffFragment
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope

internal class WatchDiffModalUpdate(private val diffModal: DiffModalEntity) : suspend (CoroutineScope, List<DiffFragment>?) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, fragments: List<DiffFragment>?) {
    change {
      // Values are captured before delete so the toggle below never reads the deleted entity.
      val offset = diffModal.offset()
      val editor = diffModal.editor
      val closeable = diffModal.closeable
      val revertible = diffModal.revertible
      val diff = diffModal.diff
      delete(diffModal)
      if (offset != null && diff != null) {
        toggleDiffAtOffset(diff, editor, offset, closeable, revertible)
      }
    }
  }
}
