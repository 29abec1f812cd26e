/*
 * Drives cross-file change notifications and the diff tab through the loaded plug-in.
 * UndoApi.record stores patch deltas under a global undo log ref, and newChange creates a
 * CrossFileChangeEntity pointing at that ref. Each test calls awaitIdle before it reads
 * notifications, views or rendered rows. openTab navigates straight to a tab by ref,
 * actionsWithCursor renders the tab with the list cursor on one file to get its actions, and
 * openedCaret follows a returned location to the caret offset the file opens at.
 */
package fleet.diff.frontend

import andel.editor.CaretPosition
import com.jetbrains.rhizomedb.DB
import fleet.api.FileAddress
import fleet.api.workspace.document.UndoApi
import fleet.api.workspace.document.UndoApi.PatchDelta
import fleet.common.document.EditorEntity
import fleet.common.document.newDocument
import fleet.frontend.editor.createEditor
import fleet.frontend.editor.multiCaret
import fleet.frontend.navigation.FileViewLocation
import fleet.frontend.navigation.RenderOptions
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.fileViewId
import fleet.frontend.navigation.navigate
import fleet.frontend.navigation.render
import fleet.frontend.notifications.NotificationCategories
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.undo.CrossFileChangeEntity
import fleet.kernel.Host
import fleet.kernel.awaitIdle
import fleet.kernel.change
import fleet.kernel.plugins.Extensions
import fleet.kernel.plugins.PluginScope
import fleet.navigation.common.api.ViewLocation
import fleet.util.UID
import kotlinx.collections.immutable.persistentHashSetOf
import kotlinx.collections.immutable.persistentMapOf
import noria.model.ActionContext
import noria.model.CommonTrigger
import noria.model.PerformScope
import noria.model.performAction
import noria.renderOnce
import noria.set
import noria.ui.components.list.ListState
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue

class CrossFileChangeTest {
  private fun file(name: String) = FileAddress.of(Path.of("/w/src", name))

  /**
   * The caption becomes the notification's caption, the message its body and the full caption the
   * tab's name. Finished starts false, so no Show Diff action is offered yet.
   */
  private suspend fun newChange(caption: String, problems: List<String>, ref: Long) = change {
    new(CrossFileChangeEntity) {
      it[CrossFileChangeEntity.captionAttr] = caption
      it[CrossFileChangeEntity.fullCaptionAttr] = "$caption in 2 files"
      it[CrossFileChangeEntity.messageAttr] = "2 files changed"
      it[CrossFileChangeEntity.problemsAttr] = problems
      it[CrossFileChangeEntity.finishedAttr] = false
      it[CrossFileChangeEntity.globalUndoLogRefAttr] = ref
    }
  }

  /**
   * Opens the tab by its location, with no notification involved.
   */
  private suspend fun openTab(ref: Long) =
    navigate(CrossFileChangeTabTypeId, CrossFileChangeTabLocation("Change", UID("u"), ref)) as ViewEntity

  @Test
  fun `one notification per change, Show Diff once finished opens its tab`() = withPlugin {
    UndoApi.record(11L, listOf(PatchDelta(file("a.txt"), "a\n", "b\n")))
    val info = newChange("Rename", listOf("p1", "p2"), 11L)
    // Lets pending work settle so the notification exists before it is read.
    awaitIdle()
    val n = DB.entitiesOf(NotificationEntity).single()
    assertEquals("Cross-File Changes", Extensions.all(NotificationCategories).single { it.id == n.category }.categoryName)
    assertEquals("Rename", n.caption)
    // Problems follow the message under a "Problems:" heading, one per line.
    assertEquals("2 files changed\nProblems:\np1\np2", n.body)
    assertNull(n.primaryAction)

    change { info[CrossFileChangeEntity.finishedAttr] = true }
    awaitIdle()
    // Finishing updates the same notification instead of adding a second.
    assertEquals(listOf(n), DB.entitiesOf(NotificationEntity))
    assertEquals("Show Diff", n.primaryAction!!.label)
    // Runs Show Diff as a user would, then waits for the tab to open.
    n.primaryAction!!.action(PerformScope(ActionContext(this)))
    awaitIdle()
    val view = DB.entitiesOf(ViewEntity).single()
    assertEquals(11L, (view.location as CrossFileChangeTabLocation).globalUndoLogRef)
    assertEquals("Rename in 2 files", (view.location as CrossFileChangeTabLocation).displayName)
    // Only a.txt was recorded under ref 11, so the tab has exactly one delta.
    assertEquals(listOf(file("a.txt")), (view.entity as CrossFileChangeTabEntity).deltas.map { it.path })
  }

  @Test
  fun `each change keeps its own notification, without problems the body is the message`() = withPlugin {
    val first = newChange("First", listOf(), 1L)
    awaitIdle()
    newChange("Second", listOf(), 2L)
    awaitIdle()
    change { first[CrossFileChangeEntity.finishedAttr] = true }
    awaitIdle()
    // Finishing the first change leaves the second alone: only the first gets Show Diff, and the
    // second's body is its bare message.
    val (n1, n2) = DB.entitiesOf(NotificationEntity)
    assertEquals(listOf("First", "Second"), listOf(n1.caption, n2.caption))
    assertEquals("2 files changed", n2.body)
    assertEquals("Show Diff", n1.primaryAction?.label)
    assertNull(n2.primaryAction)
  }

  @Test
  fun `the tab shows sorted plaques, toggling a delta shows its diff`() = withPlugin { plugin ->
    UndoApi.record(12L, listOf(
      PatchDelta(file("b10.txt"), "x\ny\n", "x\nz\n"),
      PatchDelta(file("b2.txt"), "gone\n", null),
      PatchDelta(null, "q\n", "r\n"),
      PatchDelta(file("a.txt"), null, "new\n"),
      PatchDelta(file("d.txt"), null, null),
    ))
    val view = openTab(12L)
    val tab = view.entity as CrossFileChangeTabEntity
    awaitIdle()
    // Five deltas were recorded but only three plaques show: the delta with no path and d.txt,
    // with neither text, are absent. Each plaque has five rows, ordered a.txt, b2.txt, b10.txt.
    assertEquals(listOf("[icon statusAdded]", "[icon file txt]", "a.txt", "/w/src", "[icon expandDown]",
                        "[icon statusRemoved]", "[icon file txt]", "b2.txt", "/w/src", "[icon expandDown]",
                        "[icon statusModified]", "[icon file txt]", "b10.txt", "/w/src", "[icon expandDown]"), view.render())

    val b10 = file("b10.txt")
    // Toggle acts on the delta under the cursor. The render between waits lets b10's diff be
    // computed and drawn before rows are read.
    assertTrue(performAction(view.actionsWithCursor(plugin, tab, b10), CommonTrigger.Toggle))
    awaitIdle(); view.render(); awaitIdle()
    val rows = view.render()
    assertEquals(listOf("   1 │ x", "   2 │ y  {diffModified, diffModifiedWord}", "   3 │",
                        "   1 │ x", "   2 │ z  {diffModified, diffModifiedWord}", "   3 │"),
                 rows.subList(rows.indexOf("b10.txt") + 3, rows.size))
    // The state has b10 expanded, nothing left to scroll to, and focus on b10's delta.
    assertEquals(DeltasViewStateData(persistentMapOf(b10 to true), null, DeltasViewFocusState.Delta(b10)), tab.deltasViewState)

    assertTrue(performAction(view.actionsWithCursor(plugin, tab, b10), CommonTrigger.Toggle))
    awaitIdle()
    // A second Toggle collapses b10, and the render is back to the 15 plaque rows.
    assertFalse(tab.deltasViewState.expanded.getValue(b10))
    assertEquals(15, view.render().size)
  }

  @Test
  fun `expanded entries show one side for added or removed, identical texts say so, scroll-to is consumed`() = withPlugin {
    UndoApi.record(120L, listOf(PatchDelta(file("a.txt"), null, "new\n"), PatchDelta(file("b.txt"), "gone\n", null),
                                PatchDelta(file("c.txt"), "same\n", "same\n")))
    val view = openTab(120L)
    val tab = view.entity as CrossFileChangeTabEntity
    // Expands all three at once. The first render consumes the scroll-to target, leaving it null.
    change { tab[DeltasViewStateEntity.deltasViewStateAttr] = tab.deltasViewState.expand(listOf(file("b.txt"), file("a.txt"), file("c.txt"))) }
    view.render(); awaitIdle()
    assertNull(tab.deltasViewState.scrollTo)
    val rows = view.render()
    // The added a.txt shows only its new text before the next plaque starts; the removed b.txt
    // shows only its old text.
    assertEquals(listOf("a.txt", "/w/src", "[icon expandDown]", "   1 │ new", "   2 │", "[icon statusRemoved]"),
                 rows.subList(rows.indexOf("a.txt"), rows.indexOf("[icon statusRemoved]") + 1))
    assertEquals(listOf("b.txt", "/w/src", "[icon expandDown]", "   1 │ gone", "   2 │"),
                 rows.subList(rows.indexOf("b.txt"), rows.indexOf("b.txt") + 5))
    // Equal old and new texts show a notice in place of a diff.
    assertEquals(listOf("c.txt", "/w/src", "[icon expandDown]", "Content is identical"), rows.subList(rows.indexOf("c.txt"), rows.size))
  }

  @Test
  fun `deltaViewLocation opens the working copy at the first change or the translated line`(@TempDir dir: Path) = withPlugin {
    val workingCopy = dir.resolve("w.txt")
    Files.writeString(workingCopy, "a\nX\nb\nc\nd\n")
    val old = "a\nb\nc\nd\n"
    UndoApi.record(13L, listOf(PatchDelta(FileAddress.of(workingCopy), old, Files.readString(workingCopy))))
    val delta = (openTab(13L).entity as CrossFileChangeTabEntity).deltas.single()

    // With no editor, the location points at the first change: X, at offset 2.
    assertEquals(2, openedCaret(deltaViewLocation(delta, null)))
    val oldEditor = change { createEditor(newDocument(old, false), listOf(CaretPosition(4))) } // on line 2, "c"
    assertEquals(6, openedCaret(deltaViewLocation(delta, oldEditor))) // line 3 of the working copy
  }

  @Test
  fun `an added file opens at its start, a removed one has no working copy to open`(@TempDir dir: Path) = withPlugin {
    val added = dir.resolve("added.txt")
    Files.writeString(added, "one\ntwo\n")
    UndoApi.record(130L, listOf(PatchDelta(FileAddress.of(added), null, "one\ntwo\n"),
                                PatchDelta(FileAddress.of(dir.resolve("removed.txt")), "x\n", null)))
    val (a, r) = (openTab(130L).entity as CrossFileChangeTabEntity).deltas
    // The added file opens at offset 0, and the removed one has no location.
    assertEquals(0, openedCaret(deltaViewLocation(a, null)))
    assertNull(deltaViewLocation(r, null))
  }

  private suspend fun openedCaret(location: ViewLocation<*>?): Long {
    // The location must be a file view. Navigating to it opens an editor, and its primary caret
    // offset is returned.
    assertEquals(fileViewId, location!!.typeId)
    val view = navigate(fileViewId, location.location as FileViewLocation) as ViewEntity
    return (view.entity as EditorEntity).multiCaret.primaryCaret.offset
  }

  /** Puts the list's cursor on [path], as a click would, renders the tab and gives the actions it offers. */
  private fun ViewEntity.actionsWithCursor(plugin: PluginScope, tab: CrossFileChangeTabEntity, path: FileAddress): ActionContext {
    // lateinit, since the context is only set inside the render callback.
    lateinit var ctx: ActionContext
    renderOnce(Host.scope) {
      // Sets the cursor, with an empty set, before rendering, so the action context reflects it.
      asDeltasViewsState(plugin, tab).listState().set(ListState(path, persistentHashSetOf()))
      renderer.content(this, RenderOptions())
      ctx = actionContext
    }
    return ctx
  }
}
