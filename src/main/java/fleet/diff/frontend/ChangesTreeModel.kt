/*
 * Bundles a changes tree model with its mutable scroll state.
 */
package fleet.diff.frontend

import androidx.compose.runtime.MutableState

import noria.ui.components.tree.TreeModel
import noria.ui.core.ScrollState

data class ChangesTreeModel(
  val tree: TreeModel<Any>,
  val scrollState: MutableState<ScrollState>,
)
