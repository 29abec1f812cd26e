/*
 * Holds one diff side's line cache, text and fragments together for layout.
 */
package fleet.diff.frontend

import andel.lines.LinesCache
import andel.text.Text

import fleet.diff.common.DiffFragment

internal data class DiffSideLayoutData(val cache: LinesCache, val text: Text, val fragments: List<DiffFragment>)
