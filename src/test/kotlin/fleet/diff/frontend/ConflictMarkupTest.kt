/*
 * Checks conflict markup on a document. createConflictMarkup gives one interval for each side of
 * each conflict, and rendering through editorWithGutterView shows those lines bordered, with ours
 * and theirs postlines. Newer markup replaces older, removeConflict drops a single pair, and an
 * empty conflict list leaves no markup at all.
 */
package fleet.diff.frontend

import andel.text.TextRange
import androidx.compose.runtime.mutableStateOf
import fleet.common.document.newDocument
import fleet.compose.theme.Theme
import fleet.diff.common.MergeConflict
import fleet.frontend.editor.createEditor
import fleet.frontend.ui.editor.editorData
import fleet.frontend.ui.editor.editorModel
import fleet.frontend.ui.editor.editorWithGutterView
import fleet.kernel.change
import fleet.util.openmap.BoundedOpenMap
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class ConflictMarkupTest {
  private val text = "a\nours1\nours2\nb\ntheirs1\nc\nours3\ntheirs3\nd"
  /**
   * In text, 2..13 covers "ours1\nours2", 16..23 is "theirs1", 26..31 is "ours3" and 32..39 is
   * "theirs3".
   */
  private val conflicts = listOf(MergeConflict(TextRange(2, 13), TextRange(16, 23)), MergeConflict(TextRange(26, 31), TextRange(32, 39)))

  @Test
  fun `conflict markup marks ours and theirs with their postlines`() = withPlugin { pluginScope ->
    val document = change { newDocument(text, true) }
    val markup = change { createConflictMarkup(document, conflicts) }!!
    // Interval ids run 0 to 3, ours then theirs for each conflict in order.
    assertEquals(listOf(0L to TextRange(2, 13), 1L to TextRange(16, 23), 2L to TextRange(26, 31), 3L to TextRange(32, 39)),
                 markup.intervals!!.asIterable().map { it.id to TextRange(it.from, it.to) })
    val editor = change { createEditor(document, emptyList()) }
    val lines = noria.renderOnce(this) {
      editorWithGutterView(mutableStateOf(editorData(editor, Theme, BoundedOpenMap.empty())), editorModel(editor, pluginScope, false))
    }
    // Only lines with markup contain braces, so a, b, c and d drop out. The postline numbers count
    // the conflicts from 1.
    assertEquals(listOf("   2 │ ours1  {diffConflictWithBorder}  postline: <<< ours (conflict 1)",
                        "   3 │ ours2  {diffConflictWithBorder}",
                        "   5 │ theirs1  {diffConflictWithBorder}  postline: >>> theirs (conflict 1)",
                        "   7 │ ours3  {diffConflictWithBorder}  postline: <<< ours (conflict 2)",
                        "   8 │ theirs3  {diffConflictWithBorder}  postline: >>> theirs (conflict 2)"), lines.filter { "{" in it })
  }

  @Test
  fun `newer markup replaces the older, a removed conflict drops its pair only`() = withPlugin {
    val document = change { newDocument(text, true) }
    change { createConflictMarkup(document, conflicts.take(1)) }
    val markup = change { createConflictMarkup(document, conflicts) }!!
    assertEquals(markup, document.conflictMarkup())
    change { removeConflict(markup, 0) }
    // After the first pair is removed, the second keeps ids 2 and 3; no renumbering takes place.
    assertEquals(listOf(2L, 3L), markup.intervals!!.asIterable().map { it.id })
    assertEquals(listOf(2L to OursPostline::class, 3L to TheirsPostline::class), markup.postlines!!.asIterable().map { it.id to it.data::class })
    // With no conflicts, null comes back and the document's markup is gone.
    assertNull(change { createConflictMarkup(document, emptyList()) })
    assertNull(document.conflictMarkup())
  }
}
