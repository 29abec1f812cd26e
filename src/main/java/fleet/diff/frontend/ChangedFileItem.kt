/*
 * Represents one changed file as a leaf of the changes tree and takes everything it shows from its
 * Delta. Its key and its address are the delta's path, which is the new path, or the old one when
 * there is none, so a deleted file keeps its old place. render draws the file with its icon.
 */
package fleet.diff.frontend

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import fleet.api.FileAddress
import fleet.api.name
import fleet.compose.theme.ThemeKey
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.VcsStatus
import fleet.frontend.fsd.fileIcon
import noria.ClosureContext
import noria.ui.components.tree.TreeItem
import noria.ui.components.tree.TreeItemOpts

/** A changed file of the changes tree. */
open class ChangedFileItem(val delta: Delta, override val workspaceRoot: FileAddress?) : ChangedItem {
  override val key: Any get() = delta.path
  override val name: String get() = delta.path.name
  override val status: VcsStatus get() = delta.vcsStatus
  override val icon: ThemeKey<String>? get() = fileIcon(delta.path)
  override val fileAddress: FileAddress get() = delta.path

  /**
   * A file has no children, so the item it builds is a leaf.
   */
  override fun toTreeItem(offset: (context: ClosureContext, depth: Int) -> Dp, showHint: Boolean): TreeItem<ChangedItem> = TreeItem(this)

  @Composable
  override fun RowScope.render(showHint: Boolean, colors: ItemCellColors, opts: TreeItemOpts) {
    // The name uses the primary text colour and the secondary part the tertiary one; the workspace
    // root is passed only when the hint is on.
    FileWithIcon(delta, workspaceRoot.takeIf { showHint }, DeltaPlaqueTextColors(theme[ThemeKeys.textPrimary], theme[ThemeKeys.textTertiary]))
  }
}
