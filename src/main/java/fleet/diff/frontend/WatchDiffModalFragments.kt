/*
 * Lists whatever the modal diff's queryRight yields, or null when the modal has no diff.
 */
package fleet.diff.frontend

import fleet.diff.common.DiffFragment

internal class WatchDiffModalFragments(private val diffModal: DiffModalEntity) : () -> List<DiffFragment>? {
  override fun invoke(): List<DiffFragment>? {
    return diffModal.diff?.queryRight()?.toList()
  }
}
