/*
 * Contract for an entry in a changes tree, whether file or directory. Each entry exposes its
 * status, name, addresses and icon, turns itself into a tree item, and renders its own row.
 */
package fleet.diff.frontend

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

import fleet.api.FileAddress
import fleet.compose.theme.ThemeKey
import fleet.compose.theme.components.ItemCellColors
import fleet.frontend.VcsStatus

import noria.ClosureContext
import noria.ui.components.tree.TreeItem
import noria.ui.components.tree.TreeItemOpts

interface ChangedItem {
  /**
   * The offset maps a closure context and a nesting depth to the row's horizontal indent.
   */
  fun toTreeItem(
    offset: (context: ClosureContext, depth: Int) -> Dp,
    showHint: Boolean,
  ): TreeItem<ChangedItem>

  val key: Any
  val name: String
  val status: VcsStatus
  val icon: ThemeKey<String>?
  val fileAddress: FileAddress?

  val workspaceRoot: FileAddress?

  @Composable
  fun RowScope.render(
    showHint: Boolean,
    colors: ItemCellColors,
    opts: TreeItemOpts,
  )
}
