/*
 * Represents a directory row of the changes tree and turns it, with everything below it, into tree
 * items. toTreeItem recurses through the children, and each child builds its own item, so one call
 * on the top directory yields the whole subtree. render draws the joined path and, when the hint
 * is on, the count of files below.
 */
package fleet.diff.frontend

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import fleet.api.FileAddress
import fleet.compose.theme.ThemeKey
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.UiText
import fleet.frontend.VcsStatus
import noria.ClosureContext
import noria.ui.components.tree.TreeItem
import noria.ui.components.tree.TreeItemOpts

/** A directory of the changes tree; [path] is what it shows (merged single subdirectories joined), [size] counts the files below. */
open class ChangedDirectoryItem(
  val address: FileAddress,
  override val workspaceRoot: FileAddress?,
  val path: String,
  val size: Int,
  val children: List<ChangedItem>,
) : ChangedItem {
  override val key: Any get() = address
  override val name: String get() = path
  /**
   * A directory reports Modified whatever the statuses of its files are.
   */
  override val status: VcsStatus get() = VcsStatus.Modified
  override val icon: ThemeKey<String>? get() = null
  override val fileAddress: FileAddress get() = address

  override fun toTreeItem(offset: (context: ClosureContext, depth: Int) -> Dp, showHint: Boolean): TreeItem<ChangedItem> =
    TreeItem(this, children.map { it.toTreeItem(offset, showHint) })

  @Composable
  override fun RowScope.render(showHint: Boolean, colors: ItemCellColors, opts: TreeItemOpts) {
    UiText(path)
    if (showHint) UiText("$size files")
  }
}
