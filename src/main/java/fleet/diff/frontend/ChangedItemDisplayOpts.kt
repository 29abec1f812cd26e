/*
 * Flags that control how a changed-item row is displayed.
 */
package fleet.diff.frontend

data class ChangedItemDisplayOpts(
  val isHeading: Boolean,
  val showHint: Boolean,
  val showChevron: Boolean,
)
