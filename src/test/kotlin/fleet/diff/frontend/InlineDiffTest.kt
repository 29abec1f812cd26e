/*
 * Exercises inline diffs, where `createInlineDiff` shows two documents' changes inside one editor.
 * Each open change is a `DiffModalEntity`; it is shown as a toolbar popup, and modified or deleted
 * lines also get a `DiffInterline`. The tests toggle changes open and closed by line or offset,
 * and perform the toolbar's Revert and Close actions through `perform`. They also step between
 * changes and edit the document, then check what re-opens. Results are read back from the entity
 * counts, the editor's interlines and the `render` transcript.
 */
package fleet.diff.frontend

import andel.editor.replaceRange
import andel.text.TextRange
import androidx.compose.runtime.mutableStateOf
import com.jetbrains.rhizomedb.DB
import fleet.common.document.EditorEntity
import fleet.common.document.newDocument
import fleet.compose.theme.Theme
import fleet.frontend.LocalPluginScope
import fleet.frontend.editor.edit
import fleet.frontend.editor.layout
import fleet.frontend.editor.multiCaret
import fleet.frontend.editor.navigate
import fleet.frontend.ui.editor.editorData
import fleet.frontend.ui.editor.editorModel
import fleet.frontend.ui.editor.editorWithGutterView
import fleet.frontend.ui.triggers.GitActionId
import fleet.kernel.Host
import fleet.kernel.awaitIdle
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.util.openmap.BoundedOpenMap
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import noria.model.ActionContext
import noria.model.components.editor.EditorPopup
import noria.model.performAction
import noria.renderOnce

class InlineDiffTest {
  private val old = "a\nb\nc\nd\ne\nf\ng\nh\ni\nj\nk"
  /**
   * Three changes: a modification, a deletion and an addition; each opens with its own toolbar.
   */
  private val new = "a\nB\nc\nd\nf\ng\nG2\nh\ni\nj\nk" // line 2 modified, "e" deleted, "G2" added

  private suspend fun inlineDiff(old: String = this.old, new: String = this.new): EditorEntity {
    // Both documents are created in one transaction; the diff is then built over them and allowed
    // to settle.
    val (o, n) = change { newDocument(old, true) to newDocument(new, true) }
    return createInlineDiff(o, n, closeable = true).also { awaitIdle() }
  }

  private fun PluginScope.render(editor: EditorEntity): List<String> {
    LocalPluginScope.provide(this)
    // Renders the editor with its gutter once and returns its rows as text.
    return renderOnce(Host.scope) {
      editorWithGutterView(mutableStateOf(editorData(editor, Theme, BoundedOpenMap.empty())), editorModel(editor, this@render, false))
    }.toList()
  }

  /** Renders the toolbar popup the registered renderer shows on [line] (from 0) and performs [action] on it. */
  private suspend fun PluginScope.perform(editor: EditorEntity, line: Int, action: GitActionId): Boolean {
    LocalPluginScope.provide(this)
    // Finds the popup whose range starts on the given line; `single` throws if there is none or
    // more than one.
    val popup = editorData(editor, Theme, BoundedOpenMap.empty()).popups.single {
      editor.document.text.view().lineAt((it.position as EditorPopup.Position.Range).range.start) == line
    }
    lateinit var context: ActionContext
    // The action context exists only during rendering, so it is captured there and used after the
    // render returns.
    renderOnce(Host.scope) { context = actionContext; popup.content(this) }
    // Returns false when the action can't be performed, as for Revert on a change opened not
    // revertible.
    return performAction(context, action.id).also { awaitIdle() }
  }

  /**
   * One diff exists per test, built by `inlineDiff`.
   */
  private val diff get() = DB.entitiesOf(DocumentDiffEntity).single()
  private fun modals() = DB.entitiesOf(DiffModalEntity)
  private fun EditorEntity.interlines() = layout!!.editorMarkup.interlines.asIterable().map { it.data }.filterIsInstance<DiffInterline>()
  /**
   * The toolbar row of a revertible change.
   */
  private val toolbar = "◇ [icon arrowDown] [icon arrowUp] Revert Diff [icon close]"

  @Test
  fun `an inline diff shows each change with its toolbar`() = withPlugin { plugin ->
    val editor = inlineDiff()
    val lines = plugin.render(editor).map { it.trim() }
    // The old line sits under its new version, the deleted "e" sits under "d", and i, j and k
    // collapse into "3 lines".
    assertEquals(listOf(
      "1 │ a", toolbar, "2 │ B  {diffModifiedWord, diffModified}", "┃    2 │ b  {diffModifiedWord, diffModifiedOriginal}",
      "3 │ c", "4 │ d  {text}", toolbar, "┃    5 │ e  {diffDeleted, diffDeletedWord}",
      "5 │ f", "6 │ g", toolbar, "7 │ G2  {diffAdded}", "8 │ h", "⋯ 3 lines ⋯"), lines)
    // Only the modification and the deletion have interlines; the added "G2" has none.
    assertEquals(listOf(false, true), editor.interlines().map { it.isDeletion })
    assertTrue(editor.interlines().all { it.leftEditor.document == diff.oldDocument })
    assertEquals(3, DB.entitiesOf(InlineDiffToolbar).size)
  }

  @Test
  fun `toggling closes and opens a change, Revert and Close remove it`() = withPlugin { plugin ->
    val editor = inlineDiff()
    val editors = DB.entitiesOf(EditorEntity).size
    change { toggleDiffAtLine(diff, editor, 0, closeable = true) } // an unchanged line
    assertEquals(3, modals().size)
    change { toggleDiffAtLine(diff, editor, 1, closeable = true) }
    awaitIdle()
    assertEquals(2, modals().size)
    assertEquals(2, DB.entitiesOf(InlineDiffToolbar).size)
    assertEquals(listOf(true), editor.interlines().map { it.isDeletion })
    // Closing a change drops the editor its interline showed the old line in.
    assertEquals(editors - 1, DB.entitiesOf(EditorEntity).size)
    assertTrue(plugin.render(editor).none { "diffModified" in it })
    change { toggleDiffAtOffset(diff, editor, 2, closeable = true) }
    awaitIdle()
    assertEquals(3, modals().size)
    assertEquals(editors, DB.entitiesOf(EditorEntity).size)

    assertTrue(plugin.perform(editor, 1, GitActionId.GitInterlineToolbarRevert))
    // Only the modification is reverted: "B" goes back to "b", while the deletion and the addition
    // remain.
    assertEquals(old.replace("e\n", "").replace("g\n", "g\nG2\n"), editor.document.text.toString())
    assertEquals(listOf(true), editor.interlines().map { it.isDeletion })
    assertTrue(plugin.perform(editor, 6, GitActionId.GitInterlineToolbarClose))
    assertEquals(1, modals().size)
    assertTrue(plugin.render(editor).none { "diffAdded" in it })
  }

  @Test
  fun `next and previous change move the caret and open the change there`() = withPlugin {
    val editor = inlineDiff()
    change {
      toggleDiffAtLine(diff, editor, 4, closeable = true) // closes the deletion
      editor.navigate(this, 2)
    }
    selectNextChange(diff, editor, forward = true)
    awaitIdle()
    // 8 is the start of "f": a, B, c and d each take two characters.
    assertEquals(8, editor.multiCaret.primaryCaret.position.offset)
    assertEquals(listOf(true), editor.interlines().map { it.isDeletion })
    selectNextChange(diff, editor, forward = false)
    awaitIdle()
    assertEquals(2, editor.multiCaret.primaryCaret.position.offset)
    assertEquals(listOf(false), editor.interlines().map { it.isDeletion })
    // Offset 13 is inside "G2", the last change, so there is no next change and the caret stays
    // put.
    change { editor.navigate(this, 13) }
    selectNextChange(diff, editor, forward = true)
    awaitIdle()
    assertEquals(13, editor.multiCaret.primaryCaret.position.offset)
    assertEquals(2, modals().size)
  }

  @Test
  fun `an edit that changes the diff re-opens the open changes, once`() = withPlugin { plugin ->
    val editor = inlineDiff()
    change { toggleDiffAtLine(diff, editor, 6, closeable = true) } // closes "G2"
    val before = modals().toSet()
    change { } // nothing changed: nothing re-opens
    awaitIdle()
    assertEquals(before, modals().toSet())
    // Offset 3 is just after "B", which gives "BX".
    change { editor.edit(this) { document.replaceRange(TextRange(3, 3), "X") } } // "B" -> "BX"
    awaitIdle()
    val after = modals().toSet()
    // The edit replaces every open change with a new one instead of keeping the old entities.
    assertTrue(after.none { it in before })
    // With "BX", the "f" line where the deletion shows starts at 2 + 3 + 2 + 2 = 9.
    assertEquals(listOf(2L, 9L), after.map { it.offset() }.sortedBy { it }) // the closed change stays closed
    assertTrue(plugin.perform(editor, 1, GitActionId.GitInterlineToolbarRevert)) // the re-opened change reverts what is there now
    assertTrue(editor.document.text.toString().startsWith("a\nb\nc\nd\nf"))
    change { toggleDiffAtLine(diff, editor, 1, closeable = true) } // reverted: nothing to open there
    assertEquals(1, modals().size)
    change { toggleDiffAtLine(diff, editor, 6, closeable = true) } // re-opens "G2"
    awaitIdle()
    change { editor.edit(this) { document.replaceRange(TextRange(0, 0), "top\n") } } // an edit above the changes
    awaitIdle()
    // The new top line collapses as "1 line" because it is far from any change.
    assertEquals(listOf("⋯ 1 line ⋯", "2 │ a", "3 │ b", "4 │ c", "5 │ d  {text}", toolbar, "┃    5 │ e  {diffDeleted, diffDeletedWord}",
                        "6 │ f", "7 │ g", toolbar, "8 │ G2  {diffAdded}", "9 │ h", "⋯ 3 lines ⋯"), plugin.render(editor).map { it.trim() })
    assertTrue(plugin.perform(editor, 4, GitActionId.GitInterlineToolbarRevert)) // the deletion
    assertEquals("top\n" + old.replace("g\n", "g\nG2\n"), editor.document.text.toString())
    // 18 is "top\n" (4) plus seven two-character lines a to g.
    assertEquals(listOf(18L), modals().map { it.offset() }) // "G2" stays open
  }

  @Test
  fun `a deletion at the end shows below the last line, a change opened not revertible has no Revert`() = withPlugin { plugin ->
    val editor = inlineDiff("a\nb\nc", "a\nb")
    // The deletion at the end is shown below the last line, "b".
    assertEquals(listOf("⋯ 1 line ⋯", "2 │ b", toolbar, "┃    3 │ c  {diffDeletedWord, diffDeleted}"), plugin.render(editor).map { it.trim() })
    change {
      toggleDiffAtLine(diff, editor, 2, closeable = true) // past the last line: the deletion at the end
      toggleDiffAtLine(diff, editor, 2, closeable = true, revertible = false)
    }
    awaitIdle()
    assertTrue("◇ [icon arrowDown] [icon arrowUp] Diff [icon close]" in plugin.render(editor).map { it.trim() })
    assertFalse(plugin.perform(editor, 1, GitActionId.GitInterlineToolbarRevert))
    assertEquals("a\nb", editor.document.text.toString())
  }
}
