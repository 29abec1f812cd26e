/*
 * Shows eleven stacked copies of one side-by-side diff inside a vertical scroll area, with a
 * scroll bar drawn over it. invoke first works through each index in its own keyed scope,
 * computing the diff fragments, the two-sided markup and the markup-applied editor data to produce
 * patch entries. It then renders each entry in a scope keyed by that entry. verticalScrollState is
 * shared by the scrolling content and the scroll bar, so dragging the bar and scrolling the
 * content move together.
 */
package fleet.diff.frontend

import andel.editor.SimpleEditorState
import andel.text.Text

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.ScrollBar
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.scrollBarOptions
import fleet.diff.common.SideBySideDiff

import noria.model.Propagate
import noria.scope
import noria.state
import noria.ui.components.DragDirection
import noria.ui.components.ScrollBarVisibility
import noria.ui.core.ScrollDirection
import noria.ui.core.ScrollState
import noria.ui.core.scrollCore

internal class VerticalScrollBoxContent(
  private val verticalScrollState: MutableState<ScrollState>,
  private val diff: SideBySideDiff,
  private val leftText: Text,
  private val rightText: Text,
  private val left: SimpleEditorState,
  private val right: SimpleEditorState,
  private val focused: Boolean,
) : @Composable (BoxScope) -> Unit {
  @Composable
  override fun invoke(boxScope: BoxScope): Unit = with(boxScope) {
    scrollCore(
      direction = ScrollDirection.VERTICAL,
      propagate = Propagate.CONTINUE,
      scrollState = verticalScrollState,
    ) {
      Column(
        modifier = Modifier.padding(top = 12.dp, bottom = 12.dp)
      ) {
        // each copy of the diff gets its own keyed composition scope
        (0..10).mapNotNull { index ->
          scope(index) {
            // The diff is queried again in every index's scope; each result element pairs a left
            // and a right fragment, and unzip splits them into two lists.
            val (leftFragments, rightFragments) = diff.query(leftText, rightText).unzip()
            val (diffMarkupLeft, diffMarkupRight) = makeTwoSideDiffMarkup(
              leftFragments,
              rightFragments,
              left,
              right,
              settings = DiffEditorSettings(wrapEditors = true)
            )
            // All copies share the same left and right SimpleEditorState, but each copy builds its
            // own editor data from it.
            val dataLeft = diffEditorData(left).applyMarkup(
              diffMarkupLeft,
            )
            val dataRight = diffEditorData(right).applyMarkup(
              diffMarkupRight,
            )
            patchEntry(
              left = dataLeft,
              right = dataRight,
              diffIsEmpty = diff.isEmpty(),
            )
          }
        }.forEach { patchEntry ->
          scope(patchEntry) {
            Column {
              // An empty text row sits above every entry, separating consecutive copies.
              UiText("")
              // Each entry gets a fresh state starting at null.
              patchEntryView(
                patchEntry,
                state { null },
              )
            }
          }
        }
      }
    }

    // matchParentSize sizes this overlay to the surrounding box without affecting how the box is
    // measured, and because it comes after the scroll content it is drawn on top of it.
    Box(
      modifier = Modifier.matchParentSize(),
      propagateMinConstraints = true,
    ) {
      ScrollBar(
        scrollState = verticalScrollState,
        options = scrollBarOptions(
          direction = DragDirection.VERTICAL,
          visibility = ScrollBarVisibility(hovered = focused)
        )
      )
    }
  }

}
