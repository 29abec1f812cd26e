/*
 * Holds a gutter line's diff type and its first-line and last-line flags.
 */
package fleet.diff.frontend

import andel.lines.Interline

data class GutterDiffLineStatus(
  val type: GutterDiffLineType,
  val isFirstLine: Boolean = false,
  val isLastLine: Boolean = false,
  val diffInterline: Interline? = null,
) {
  /**
   * Opened simply means an interline is attached.
   */
  fun isDiffInterlineOpened(): Boolean = diffInterline != null
}
