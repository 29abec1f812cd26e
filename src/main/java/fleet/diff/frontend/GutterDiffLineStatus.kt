package fleet.diff.frontend

import andel.lines.Interline

public data class GutterDiffLineStatus(
  public val type: GutterDiffLineType,
  public val isFirstLine: Boolean = false,
  public val isLastLine: Boolean = false,
  public val diffInterline: Interline? = null,
) {
  public fun isDiffInterlineOpened(): Boolean = this.diffInterline != null
}
