/*
 * Recomputes a side-by-side diff of a tab's two texts and rebuilds both editors' markup, attaching
 * an apply widget to each chunk. The mapper gathers the tab and its texts into the triple that the
 * returned suspend lambda destructures.
 */
package fleet.diff.frontend

import andel.text.Text
import fleet.diff.common.buildSideBySideDiff
import fleet.frontend.icons.IconKeys
import kotlinx.coroutines.CoroutineScope

// What the diff of a tab is computed from: the texts of its two sides
internal fun updateTabDiffMapper(tab: DiffTab): Triple<DiffTab, Text, Text> =
  Triple(tab, tab.leftEditor.document.text, tab.rightEditor.document.text)

/**
 * A left widget writes the left fragment into the matching range of the right editor, and a right
 * widget does the reverse; whitespace differences still count as changes.
 */
internal fun resetTabDiffMarkup(): suspend CoroutineScope.(Triple<DiffTab, Text, Text>) -> Unit =
  { (tab, leftText, rightText) ->
    val diff = buildSideBySideDiff(leftText, rightText)

    resetMarkup(
      diff, left = tab.leftEditor, right = tab.rightEditor,
      leftWidgetBuilder = { left, right ->
        applyChunkWidget(ApplyChunk(left.fragmentText, right.editRange, tab.rightEditor.editor), IconKeys.Vcs.applyLeft)
      },
      rightWidgetBuilder = { left, right ->
        applyChunkWidget(ApplyChunk(right.fragmentText, left.editRange, tab.leftEditor.editor), IconKeys.Vcs.applyRight)
      },
      settings = DiffEditorSettings(ignoringWhitespace = false),
    )
  }
