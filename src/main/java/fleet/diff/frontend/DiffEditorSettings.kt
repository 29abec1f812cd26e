/*
 * Diff editor options; by default equal fragments collapse and the other two are off.
 */
package fleet.diff.frontend

data class DiffEditorSettings(
  val collapseEqualFragments: Boolean = true,
  val ignoringWhitespace: Boolean = false,
  val wrapEditors: Boolean = false,
)
