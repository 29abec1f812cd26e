/*
 * Change callback that deletes the captured left editor entity inside a shared change scope.
 */
package fleet.diff.frontend

import fleet.common.document.EditorEntity
import fleet.kernel.SharedChangeScope

private class DeleteLeftEditor(
  private val leftEditor: EditorEntity,
) : (SharedChangeScope) -> Unit {
  override fun invoke(changeScope: SharedChangeScope) {
    changeScope.delete(leftEditor)
  }
}
