/*
 * Fills a header row with a fixed label, a 16 dp gap and the name of the left side's line ending,
 * with both texts in the code style.
 */
package fleet.diff.frontend

import andel.text.LineEnding

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys

private class PatchEntryHeaderRow(
  private val leftLineEnding: LineEnding,
) : (RowScope) -> Unit {
  /**
   * Only the left line ending is shown; the row holds no right-side value.
   */
  override fun invoke(rowScope: RowScope) {
    rowScope.UiText(
      content = "LineEndings",
      style = TextStyleKeys.code,
    )
    rowScope.Spacer(modifier = Modifier.width(16.dp))
    rowScope.UiText(
      content = leftLineEnding.name,
      style = TextStyleKeys.code,
    )
  }
}
