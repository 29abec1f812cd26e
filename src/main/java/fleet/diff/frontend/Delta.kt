package fleet.diff.frontend

import fleet.api.FileAddress
import fleet.frontend.VcsStatus

/** One changed file: where it was, where it is, and how it changed. */
interface Delta {
  val oldPath: FileAddress?
  val newPath: FileAddress?
  val vcsStatus: VcsStatus

  val path: FileAddress get() = newPath ?: oldPath!!

  suspend fun defaultNavigateLocation(): DeltaLocation?
}
