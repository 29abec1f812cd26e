package fleet.diff.frontend

import andel.text.Text
import fleet.diff.common.buildSideBySideDiff
import fleet.frontend.icons.IconKeys
import kotlinx.coroutines.CoroutineScope

internal fun resetTabDiffMarkup(): suspend CoroutineScope.(Triple<DiffTab, Text, Text>) -> Unit =
  { (tab, leftText, rightText) ->
    val diff = buildSideBySideDiff(leftText, rightText)

    diff.resetMarkup(
      leftEditor = tab.leftEditor, rightEditor = tab.rightEditor,
      leftGutter = { left, right ->
        applyChunkWidget(ApplyChunk(left.fragmentText, right.editRange, tab.rightEditor.editor), IconKeys.Vcs.applyLeft)
      },
      rightGutter = { left, right ->
        applyChunkWidget(ApplyChunk(right.fragmentText, left.editRange, tab.leftEditor.editor), IconKeys.Vcs.applyRight)
      },
      diffEditorSettings = DiffEditorSettings(ignoringWhitespace = false),
    )
  }
