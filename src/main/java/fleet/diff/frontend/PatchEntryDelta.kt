/*
 * Describes a change to one file path, keeping its old and new text, and chooses where navigation
 * should land in the working copy.
 */
package fleet.diff.frontend

import andel.text.Text
import com.jetbrains.rhizomedb.takeIfExists
import fleet.api.FileAddress
import fleet.diff.common.buildSideBySideDiff
import fleet.frontend.VcsStatus

internal data class PatchEntryDelta(
  override val path: FileAddress,
  val oldText: Text?,
  val newText: Text?,
  override val vcsStatus: VcsStatus,
  private val tab: CrossFileChangeTabEntity,
) : Delta {
  override val oldPath: FileAddress = path
  override val newPath: FileAddress = path
  /**
   * Yields null if the tab entity no longer exists or the file was removed; added files open at
   * offset 0.
   */
  override suspend fun defaultNavigateLocation(): DeltaLocation? {
    return tab.takeIfExists()?.let { tab ->
      when (vcsStatus) {
        VcsStatus.Added -> DeltaLocation.WorkingCopy(0)
        VcsStatus.Removed -> null
        else -> {
          // Both texts must be non-null here, or the assertions throw; the offset is the
          // right-side start of a side-by-side diff of old against new.
          DeltaLocation.WorkingCopy(
            offset = buildSideBySideDiff(oldText!!, newText!!).rightStartOffset
          )
        }
      }
    }
  }
}
