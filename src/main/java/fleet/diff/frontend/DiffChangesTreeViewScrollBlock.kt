/*
 * Renders the changes tree inside a scroll area that moves in both directions, hides its scroll
 * bars and fades the bottom edge into the island background. The tree sits in a focus target tied
 * to the shared focus requester and focus state, and reads the container height lazily through a
 * remembered provider. Its context actions are the supplied list plus an alternative-confirm
 * action labelled Open in Split and handled by OpenInSplitHandler.
 */
package fleet.diff.frontend

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.unit.dp
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.navigation.NavigationDataKeys
import noria.NoriaContext
import noria.remember
import noria.model.Action
import noria.model.ActionPresentation
import noria.model.CommonTrigger
import noria.ui.components.FocusTargetScope
import noria.ui.components.ScrollBarVisibility
import noria.ui.components.scroll
import noria.ui.components.tree.InnerTreeContent
import noria.ui.core.FadeOptions
import noria.ui.core.ScrollDirection
import noria.ui.core.ScrollState
import noria.ui.core.focusNode
import noria.ui.core.overrideContextActions
import noria.ui.core.testData

/**
 * Implements (NoriaContext) -> Unit, so an instance can stand in for a content lambda; the
 * MutableState fields are read at render time, not at construction.
 */
internal class DiffChangesTreeViewScrollBlock(
  private val scrollState: MutableState<ScrollState>,
  private val focusRequester: FocusRequester,
  private val model: ChangesTreeModel,
  private val testDataKeys: ChangesTreeTestDataKeys?,
  private val actions: List<Action>,
  private val focusState: MutableState<FocusState>,
  private val containerHeight: MutableState<Int>,
) : (NoriaContext) -> Unit {
  override fun invoke(scope: NoriaContext) {
    scope.scroll(
      direction = ScrollDirection.BOTH,
      scrollBarVisibility = ScrollBarVisibility.NEVER_VISIBLE,
      scrollState = scrollState,
      fadeOptions = FadeOptions(
        backgroundColor = scope.theme[ThemeKeys.islandBackground],
        padding = PaddingValues(bottom = 16.dp),
        null
      ),
    ) {
      // Focus state is passed as a lambda so the scope reads the current value each time instead
      // of a snapshot taken here.
      FocusTargetScope(focusRequester, { focusState.value }) {
        val tree = model.tree
        // Kept across recompositions so the tree sees a stable callback
        val containerHeightProvider = remember { { containerHeight.value } }
        // Test data tags are attached only when testDataKeys is non-null, while the context action
        // override applies in both cases.
        InnerTreeContent(
          tree,
          containerHeightProvider,
          modifier = (
            if (testDataKeys != null)
              Modifier
                .testData(testDataKeys.model, model.tree)
                .testData(testDataKeys.focus, focusNode)
            else
              Modifier
          ).overrideContextActions(
                actions + Action(
                    id = DiffActionIds.Navigate.id,
                    requires = setOf(NavigationDataKeys.navigationData),
                    presentation = ActionPresentation(displayText = "Open in Split"),
                    triggers = setOf(CommonTrigger.AlternativeConfirm),
                    handler = OpenInSplitHandler,
                )
            ),
        )
      }
    }
  }
}
