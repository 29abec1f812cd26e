/*
 * Test data keys that expose a changes tree's model and focus node.
 */
package fleet.diff.frontend

import noria.ui.components.tree.TreeModel
import noria.ui.core.FocusNode
import noria.ui.core.TestDataKey

data class ChangesTreeTestDataKeys(
  val model: TestDataKey<TreeModel<Any>>,
  val focus: TestDataKey<FocusNode>
)
