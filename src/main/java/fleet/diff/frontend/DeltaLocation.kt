/*
 * Where navigating to a delta goes: a working-copy offset or a line in a text.
 */
package fleet.diff.frontend

import andel.text.Text

sealed interface DeltaLocation {
  data class WorkingCopy(val offset: Long) : DeltaLocation
  data class TextAndLine(val text: Text, val line: Int) : DeltaLocation
}
