/*
 * Turns a list of changed items into either flat tree items or one directory tree rooted at the
 * worktree. Subclasses build directory entries via makeDirectoryItem, while toChangedDir walks the
 * node tree bottom-up, merging single-subdirectory chains and sorting children.
 */
package fleet.diff.frontend

import androidx.compose.ui.unit.Dp

import fleet.api.FileAddress
import fleet.api.name
import fleet.common.fs.getSeparator

import fleet.util.text.NaturalComparator

import noria.ClosureContext
import noria.ui.components.tree.TreeItem
import noria.ui.components.tree.noXOffset

abstract class ChangesTreeBuilder(
  private val treeOffset: (context: ClosureContext, depth: Int) -> Dp = defaultChangesTreeXOffset,
) {

  /**
   * Empty input yields no items. Grouped output is a single root item indented by treeOffset, and
   * ungrouped items get no indent.
   */
  fun build(worktree: FileAddress, changes: List<ChangedItem>, groupByDirectory: Boolean): List<TreeItem<ChangedItem>> {
    return when {
      changes.isEmpty() -> emptyList()
      groupByDirectory -> listOf(
        buildChangesTree(worktree, changes)
          .toChangedDir(worktree)
          .toTreeItem(treeOffset, true)
      )
      else -> changes.map { it.toTreeItem(noXOffset, true) }
    }
  }

  protected abstract fun makeDirectoryItem(address: FileAddress, worktree: FileAddress, path: String, size: Int, children: List<ChangedItem>): ChangedDirectoryItem

  private fun ChangesTreeNode.toChangedDir(worktree: FileAddress): ChangedDirectoryItem {
    val files = ArrayList<ChangedItem>(files.values)
    val dirs = directories.values.map { dir -> dir.toChangedDir(worktree) }
    return if (dirs.isEmpty()) {
      makeDirectoryItem(path, worktree, path.name, files.size, files.sort())
    }
    else {
      // A directory with a single subdirectory and nothing else is merged into that subdirectory's entry
      if (dirs.size + files.size <= 1 && path != worktree) {
        val subdir = dirs.first()
        makeDirectoryItem(subdir.fileAddress!!, worktree, listOf(path.name, subdir.path).joinToString(separator = path.getSeparator()), subdir.size, subdir.children)
      }
      else {
        // Size counts every file in the subtree: the direct files plus each subdirectory's size.
        var size = files.size
        for (dir in dirs) {
          size += dir.size
          files.add(dir)
        }
        makeDirectoryItem(path, worktree, path.name, size, files.sort())
      }
    }
  }

  private fun Iterable<ChangedItem>.sort(): List<ChangedItem> = sortedWith { o, p ->
    val isDir1 = o is ChangedDirectoryItem
    val isDir2 = p is ChangedDirectoryItem
    // Directories sort before files, and ties fall back to natural name order.
    val cmp = isDir2.compareTo(isDir1)
    if (cmp == 0) NaturalComparator.compare(o.name, p.name) else cmp
  }
}
