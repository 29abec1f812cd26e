/*
 * Renders one changes-tree row as a reusable function over a NoriaContext. The row is wrapped in
 * the context-menu modifier, then handed to TreeItemDecoration with its path, options and fixed
 * height. The item supplies the decoration, and the captured callback and colors supply the
 * control.
 */
package fleet.diff.frontend

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.ItemCellColors
import noria.NoriaContext
import noria.model.components.TreePath
import noria.ui.components.tree.TreeItemDecoration
import noria.ui.components.tree.TreeItemOpts
import noria.ui.components.tree.defaultTreeItemEndPadding
import noria.ui.components.tree.defaultTreeItemStartPadding
import noria.ui.withModifier

/**
 * Every argument is captured at construction, and invoke only reads them, so the object keeps no
 * mutable state of its own.
 */
internal class ChangedItemLambda(
    private val contextMenuModifier: Modifier,
    private val treePath: TreePath,
    private val treeOpts: TreeItemOpts,
    private val preferredHeight: Dp,
    private val itemOpts: ChangedItemDisplayOpts,
    private val controlContent: (treeItemHeight: Dp, scheme: ItemCellColors?) -> Unit,
    private val colors: ItemCellColors,
    private val item: ChangedItem
) : (NoriaContext) -> Unit {
    override fun invoke(context: NoriaContext) {
        // contextMenuModifier wraps the whole TreeItemDecoration call, so it covers the padding,
        // chevron and control as well as the content.
        context.withModifier(contextMenuModifier) {
            // Vertical padding is zero and height is forced to preferredHeight, and the same
            // preferredHeight goes to controlContent, so the control sees the row's exact height.
            // Horizontal padding uses the tree defaults computed for this context.
            TreeItemDecoration(
                ct = this,
                treePath = treePath,
                treeOpts = treeOpts,
                modifier = Modifier.padding(
                    start = defaultTreeItemStartPadding(this),
                    top = 0.dp,
                    end = defaultTreeItemEndPadding(this),
                    bottom = 0.dp).height(preferredHeight),
                showChevron = itemOpts.showChevron,
                control = { controlContent(preferredHeight, colors) },
                decoration = item.treeItemDecoration(itemOpts),
                content = treeItemChildren()
            )
        }
    }
}
