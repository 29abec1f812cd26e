/*
 * Exercises the diff tab end to end: each test writes its texts to files in a fresh temporary
 * directory, opens a tab on two sides with `navigate`, waits for idle, and checks the text
 * transcript that `render` produces. `editors` splits that transcript into the left and right
 * editors' rows. `tab` reads the one `DiffTab` entity, so each test opens at most one tab. The
 * later tests then act on the tab: applying a chunk, saving, expanding a collapsed stretch,
 * editing a side, and loading a file into an empty side.
 */
package fleet.diff.frontend

import andel.editor.replaceRange
import andel.lines.Interline
import andel.text.TextRange
import com.jetbrains.rhizomedb.DB
import fleet.api.FileAddress
import fleet.common.document.DocumentEntity
import fleet.common.document.newDocument
import fleet.compose.theme.Theme
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.editor.edit
import fleet.frontend.editor.layout
import fleet.frontend.fsd.OpenDialog
import fleet.frontend.layout.WindowEntity
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.navigate
import fleet.frontend.navigation.perform
import fleet.frontend.navigation.render
import fleet.frontend.ui.editor.editorData
import fleet.frontend.ui.triggers.GitActionId
import fleet.kernel.awaitIdle
import fleet.kernel.change
import fleet.navigation.frontend.api.DiffLocation
import fleet.navigation.frontend.api.DiffSideLocation
import fleet.navigation.frontend.api.DiffSideLocationTitle
import fleet.navigation.frontend.api.diffTabTypeId
import fleet.util.openmap.BoundedOpenMap
import java.nio.file.Files
import java.nio.file.Path
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue
import org.junit.jupiter.api.io.TempDir

class DiffTabTest {
  /**
   * JUnit gives each test its own directory, so files written by earlier tests never leak into
   * later ones.
   */
  @TempDir
  lateinit var dir: Path

  private val lines = (1..12).map { "line $it" }
  private val old = lines.joinToString("\n")
  private val new = lines.map { if (it == "line 2") "line two" else it }.joinToString("\n") + "\nline 13"

  /**
   * Writes the text to a file and returns its address; writing the same name twice overwrites the
   * file.
   */
  private fun file(name: String, text: String) = FileAddress.of(Files.writeString(dir.resolve(name), text))

  /**
   * A tab that can't be opened comes back as null, hence the nullable cast; waiting for idle lets
   * the diff settle before the caller renders.
   */
  private suspend fun openTab(left: DiffSideLocation, right: DiffSideLocation): ViewEntity? =
    (navigate(diffTabTypeId, DiffLocation("diff", left, right)) as ViewEntity?).also { awaitIdle() }

  private suspend fun openFiles(left: String, right: String) =
    openTab(DiffSideLocation.File(file("old.txt", left)), DiffSideLocation.File(file("new.txt", right)))!!

  /**
   * `single()` throws if there is no `DiffTab` entity or more than one, so this getter is valid
   * only after exactly one tab has opened.
   */
  private val tab get() = DB.entitiesOf(DiffTab).single()

  // The rows of each editor, in the order the tab shows them
  private fun editors(transcript: List<String>): List<List<String>> {
    // Keeps collapse markers, which start with five spaces, and numbered rows like "  12 │ ...";
    // titles and other lines are dropped.
    val rows = transcript.filter { it.startsWith("     ") || it.matches(Regex(" *\\d+ │.*")) }
    // The right editor begins at the last row numbered 1. If no row starts with "   1 │",
    // `indexOfLast` gives -1 and `subList` throws.
    val second = rows.indexOfLast { it.startsWith("   1 │") }
    return listOf(rows.subList(0, second), rows.subList(second, rows.size))
  }

  @Test
  fun `a diff tab shows both titles and marks the changes of both sides, aligned`() {
    val transcript = withPlugin { openFiles(old, new).render() }
    val (left, right) = editors(transcript)
    assertTrue(transcript.containsAll(listOf("old.txt", "new.txt")))
    assertTrue("   2 │ line 2  {diffModified, diffModifiedWord}  gutter: [icon applyLeft]" in left)
    assertTrue("   2 │ line two  {diffModified, diffModifiedWord}  gutter: [icon applyRight]" in right)
    assertTrue("  13 │ line 13  {diffAdded}  gutter: [icon applyRight]" in right)
    assertEquals(listOf("     ⋯ 4 lines ⋯"), left.filter { "⋯" in it })
    // Equal row counts show that the two editors are padded to line up with each other.
    assertEquals(left.size, right.size)
  }

  @Test
  fun `a side that can't be opened gives no tab and leaves no document`() = withPlugin {
    val missing = DiffSideLocation.File(FileAddress.of(dir.resolve("missing")))
    assertNull(openTab(DiffSideLocation.File(file("a.txt", "a")), missing))
    // The document opened for a.txt must be gone once the other side fails.
    assertEquals(emptyList(), DB.entitiesOf(DocumentEntity))
    // an open document on the other side stays open
    val open = change { newDocument("open", true) }
    // An Editor side refers to an already open document by its uid, not by a file.
    assertNull(openTab(DiffSideLocation.Editor(DiffSideLocationTitle.Text("open"), open.uid), missing))
    assertEquals(listOf(open), DB.entitiesOf(DocumentEntity))
  }

  @Test
  fun `applying a chunk writes it into the other side, and Save File saves it`() {
    val (text, markup) = withPlugin { pluginScope ->
      val view = openFiles("a\nb\nc\n", "a\nx\nc\n")
      (tab.leftEditor.markup.gutterWidgets.asIterable().single().data as ApplyWidget).apply(pluginScope)
      awaitIdle()
      view.perform(GitActionId.GitSaveFile.id)
      awaitIdle()
      // After the apply both sides match, so the right editor should carry no markup intervals.
      tab.rightEditor.document.text.toString() to tab.rightEditor.markup.intervals.asIterable().toList()
    }
    assertEquals("a\nb\nc\n", text)
    assertEquals(emptyList(), markup)
    assertEquals("a\nb\nc\n", Files.readString(dir.resolve("new.txt")))
  }

  @Test
  fun `an expanded stretch is shown in all editors and stays expanded when the diff is recomputed`() {
    val (expanded, recomputed) = withPlugin {
      val view = openFiles(old, new)
      // `expandLines` gets both editors' data so that the stretch expands in both of them.
      val editors = listOf(tab.leftEditor, tab.rightEditor).map { editorData(it.editor, Theme, BoundedOpenMap.empty()) }
      val collapse = tab.leftEditor.editor.layout!!.editorMarkup.interlines.asIterable().map { it.data }.filterIsInstance<CollapseInterline>()
        .first { it.binding == Interline.Binding.AboveLine }
      collapse.expandLines(editors)
      awaitIdle()
      val expanded = view.render()
      change { tab.rightEditor.editor.edit(this) { document.replaceRange(TextRange(0, 0), "!") } }
      awaitIdle()
      expanded to view.render()
    }
    listOf(expanded, recomputed).forEach { transcript ->
      editors(transcript).forEach { rows -> assertTrue(rows.none { "⋯" in it } && rows.any { it.startsWith("   7 │") }) }
    }
    assertTrue("   1 │ !line 1  {diffAddedWord, diffModified}  gutter: [icon applyRight]" in editors(recomputed)[1])
  }

  @Test
  fun `the Open File action of an empty side loads the chosen file into it, and keeps its expanded stretch`() {
    val left = (1..40).map { "val v$it = $it" }
    // Worked through: dropping v20 and adding two comment lines after v30 gives 41 lines. Index 4
    // then becomes "val v5 = 50", and index 33, which holds v33 after the shift, gets "var".
    val right = left.flatMap { if (it == "val v20 = 20") emptyList() else if (it == "val v30 = 30") listOf(it, "// added one", "// added two") else listOf(it) }
      .mapIndexed { i, it -> if (i == 4) "val v5 = 50" else if (i == 33) it.replace("val", "var") else it }
    val (title, text, transcript) = withPlugin {
      // The window is passed as the action's `FleetDataKeys.window` value below.
      val window = change { new(WindowEntity) }
      val view = openTab(DiffSideLocation.Text(DiffSideLocationTitle.Text("Clipboard"), ""), DiffSideLocation.File(file("new.txt", right.joinToString("\n"))))!!
      assertTrue("No file selected" in view.render())
      // Set before performing the action, so the Open dialog yields old.txt.
      OpenDialog.choice = file("old.txt", left.joinToString("\n"))
      view.perform(DiffActionIds.OpenFileInEmptyDiff.id, FleetDataKeys.window to window)
      awaitIdle()
      val editors = listOf(tab.leftEditor, tab.rightEditor).map { editorData(it.editor, Theme, BoundedOpenMap.empty()) }
      tab.leftEditor.editor.layout!!.editorMarkup.interlines.asIterable().map { it.data }.filterIsInstance<CollapseInterline>()
        .filter { it.binding == Interline.Binding.AboveLine }[1].expandLines(editors) // the 8 lines 9-16
      awaitIdle()
      // Inserting a line at the top of the right side shifts every line number and forces a
      // recompute; the expansion must survive it.
      change { tab.rightEditor.editor.edit(this) { document.replaceRange(TextRange(0, 0), "// top\n") } }
      awaitIdle()
      Triple(tab.leftSideTitle, tab.leftEditor.document.text.toString(), view.render())
    }
    assertEquals(DiffSideLocationTitle.File(FileAddress.of(dir.resolve("old.txt"))), title)
    assertEquals(left.joinToString("\n"), text)
    val (leftRows, rightRows) = editors(transcript)
    assertEquals(leftRows.size, rightRows.size)
    listOf(leftRows, rightRows).forEach { rows -> assertEquals(List(2) { "     ⋯ 4 lines ⋯" }, rows.filter { "⋯" in it }) }
    (9..16).forEach { n -> assertEquals(leftRows.indexOfFirst { "val v$n = $n" in it }, rightRows.indexOfFirst { "val v$n = $n" in it }.takeIf { it >= 0 }) }
  }
}
