/*
 * Models the outcomes for a patch entry: identical content, nothing renderable, a single side with
 * its VCS status, or a two-sided diff.
 */
package fleet.diff.frontend

import andel.text.LineEnding
import fleet.frontend.VcsStatus

sealed interface PatchEntry {
  data class Identical(
    val leftLineEnding: LineEnding?,
    val rightLineEnding: LineEnding?
  ) :
    PatchEntry {
    /**
     * True only when both endings are known and unequal, so LF against null yields false.
     */
    val lineSeparatorsDiffer = leftLineEnding != null
                               && rightLineEnding != null
                               && leftLineEnding != rightLineEnding
  }

  data object NotRenderable : PatchEntry
  data class OneSide(val editor: DiffEditorData, val status: VcsStatus) : PatchEntry
  data class Diff(val left: DiffEditorData, val right: DiffEditorData) : PatchEntry
}
