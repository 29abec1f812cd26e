/*
 * Checks how ChangesTreeBuilder lays out changed files. changes wraps paths under /w as modified
 * ChangedFileItems, the builder subclass makes plain ChangedDirectoryItems, and dump flattens the
 * tree into indented lines. Each directory line carries its size and address.
 */
package fleet.diff.frontend

import fleet.api.FileAddress
import fleet.frontend.VcsStatus
import noria.ui.components.tree.TreeItem
import java.nio.file.Paths
import kotlin.test.Test
import kotlin.test.assertEquals

class ChangesTreeTest {
  private val worktree = FileAddress.of(Paths.get("/w"))

  private fun changes(vararg paths: String) = paths.map { path ->
    ChangedFileItem(object : Delta {
      override val oldPath: FileAddress? = null
      override val newPath = FileAddress.of(Paths.get("/w", path))
      override val vcsStatus = VcsStatus.Modified
      override suspend fun defaultNavigateLocation(): DeltaLocation? = null
    }, worktree)
  }

  // A caller's builder, as the changes view makes its directory items
  private val builder = object : ChangesTreeBuilder() {
    override fun makeDirectoryItem(address: FileAddress, worktree: FileAddress, path: String, size: Int, children: List<ChangedItem>) =
      ChangedDirectoryItem(address, worktree, path, size, children)
  }

  // name, "(size)" and address for a directory; children indented
  private fun List<TreeItem<ChangedItem>>.dump(indent: String = ""): List<String> = flatMap { item ->
    val dir = item.value as? ChangedDirectoryItem
    listOf(indent + item.value.name + (dir?.let { " (${it.size}) ${it.fileAddress}" } ?: "")) + item.children.dump("$indent  ")
  }

  @Test
  fun `changes tree flat and grouped by directory`() {
    val changes = changes("file10", "a/b/x", "file2", "a/b/c/y", "d/z", "d/e/f/u", "File3")
    // An empty list of changes gives no items.
    assertEquals(emptyList(), builder.build(worktree, emptyList(), true))
    // Flat, the files keep the given order and no directory items appear.
    assertEquals(listOf("file10", "x", "file2", "y", "z", "u", "File3"), builder.build(worktree, changes, false).dump())
    // In the expected tree, w counts all 7 files below it. Chains of directories with no files of
    // their own show as a/b and e/f. Subdirectories come before files, and file2 precedes File3
    // and file10.
    assertEquals(listOf("w (7) /w",
                        "  a/b (2) /w/a/b", "    c (1) /w/a/b/c", "      y", "    x",
                        "  d (2) /w/d", "    e/f (1) /w/d/e/f", "      u", "    z",
                        "  file2", "  File3", "  file10"),
                 builder.build(worktree, changes, true).dump())
  }

  @Test
  fun `only a directory holding nothing but one subdirectory is merged into it`() {
    // the worktree itself stays; a directory with a file besides its subdirectory stays
    assertEquals(listOf("w (1) /w", "  a/b (1) /w/a/b", "    x"), builder.build(worktree, changes("a/b/x"), true).dump())
    // Here a holds the file y besides b, so a and b stay separate items.
    assertEquals(listOf("w (2) /w", "  a (2) /w/a", "    b (1) /w/a/b", "      x", "    y"),
                 builder.build(worktree, changes("a/b/x", "a/y"), true).dump())
  }
}
