/*
 * Pairs an optional side-by-side diff with optional left and right editor entities.
 */
package fleet.diff.frontend

import fleet.diff.common.SideBySideDiff

data class DiffWithEditors(
  val diff: SideBySideDiff?,
  val leftEditor: DiffEditorEntity?,
  val rightEditor: DiffEditorEntity?,
)
