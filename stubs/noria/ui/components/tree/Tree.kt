// Stand-in for noria's tree: items hold their value and children; nothing draws.
package noria.ui.components.tree

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import noria.ClosureContext
import noria.NoriaContext
import noria.model.components.TreePath

class TreeItem<out T>(val value: T, val children: List<TreeItem<T>> = emptyList())

class TreeItemOpts

class TreeModel<T>(val roots: List<TreeItem<T>>)

val noXOffset: (ClosureContext, Int) -> Dp = { _, _ -> 0.dp }

fun defaultTreeItemStartPadding(context: NoriaContext): Dp = 4.dp
fun defaultTreeItemEndPadding(context: NoriaContext): Dp = 4.dp

fun InnerTreeContent(tree: TreeModel<*>, containerHeight: () -> Int, modifier: Modifier = Modifier) {}

fun TreeItemDecoration(
  ct: NoriaContext, treePath: TreePath, treeOpts: TreeItemOpts, modifier: Modifier = Modifier, showChevron: Boolean = false,
  control: NoriaContext.() -> Unit = {}, decoration: (NoriaContext.() -> Unit)? = null, content: NoriaContext.() -> Unit,
) {
  ct.control()
  decoration?.invoke(ct)
  ct.content()
}
