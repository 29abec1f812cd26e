package fleet.diff.frontend

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fleet.api.FileAddress
import fleet.api.relativePath
import noria.ClosureContext

internal val defaultChangesTreeXOffset: (ClosureContext, Int) -> Dp = { _, depth -> 16.dp * depth }

/** A directory of the changes tree: its changed files and its subdirectories, by name. */
internal class ChangesTreeNode(val path: FileAddress) {
  val files = LinkedHashMap<Any, ChangedItem>()
  val directories = LinkedHashMap<String, ChangesTreeNode>()
}

// Files outside the worktree, or without an address, stay at its root
internal fun buildChangesTree(worktree: FileAddress, changes: List<ChangedItem>): ChangesTreeNode {
  val root = ChangesTreeNode(worktree)
  for (change in changes) {
    val dirs = change.fileAddress?.relativePath(worktree)?.dropLast(1).orEmpty()
    val node = dirs.fold(root) { node, name ->
      node.directories.getOrPut(name) { ChangesTreeNode(FileAddress(node.path.path.copy(components = node.path.path.components + name))) }
    }
    node.files[change.key] = change
  }
  return root
}
