package fleet.diff.frontend

import andel.text.LineEnding
import fleet.frontend.VcsStatus

internal sealed interface PatchEntry {
  data class Identical(
    val leftLineEnding: LineEnding?,
    val rightLineEnding: LineEnding?
  ) :
    PatchEntry

  data object NotRenderable : PatchEntry
  data class OneSide(val editor: DiffEditorData, val status: VcsStatus) : PatchEntry
  data class Diff(val left: DiffEditorData, val right: DiffEditorData) : PatchEntry
}
