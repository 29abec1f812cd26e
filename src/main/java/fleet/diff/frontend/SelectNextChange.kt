/*
 * Jumps the caret to the nearest diff fragment in the chosen direction. In one change transaction
 * it closes the inline diff on the current line and opens one at the target if none is shown
 * there.
 */
package fleet.diff.frontend

import andel.text.textLines
import fleet.common.document.EditorEntity
import fleet.diff.common.DiffFragment
import fleet.frontend.editor.multiCaret
import fleet.frontend.editor.navigate
import fleet.kernel.change

suspend fun selectNextChange(diff: DocumentDiff, editor: EditorEntity, forward: Boolean) {
  val currentOffset = editor.multiCaret.primaryCaret.position.offset
  // Both ends are inclusive, so a caret sitting exactly at a fragment's end still counts as inside
  // it, and that fragment is skipped.
  val isWithinDiff = { range: DiffFragment ->
    range.startOffset <= currentOffset && currentOffset <= range.endOffsetExcluding
  }
  val next = diff.queryRight(currentOffset, forward).filterNot(isWithinDiff).firstOrNull()

  if (next != null) {
    change {
      // if there's an opened diff on this line, close it
      run {
        val lines = editor.document.text.view().textLines(false)
        val currentDiffMarkup = findDiffMarkup(editor, lines.atCharOffset(currentOffset).range)
        if (currentDiffMarkup != null) {
          currentDiffMarkup.owner?.let { delete(it) }
        }
      }

      editor.navigate(this, next.startOffset)

      val newDiffMarkup = findDiffMarkup(editor, next.paintRange)
      if (newDiffMarkup == null) {
        toggleDiffAtOffset(diff, editor, next.startOffset, true)
      }
    }
  }
}
