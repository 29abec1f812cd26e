/*
 * Shows the empty-side prompt as dimmed text followed by an Open File link, both in the editor
 * text style.
 */
package fleet.diff.frontend

import androidx.compose.foundation.layout.RowScope
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.editorTextSpec
import fleet.compose.theme.theme
import noria.ui.components.Link

internal fun RowScope.EmptyStateRow() {
  val textSpec = editorTextSpec()
  UiText(text = "Paste content or ", color = theme[ThemeKeys.textTertiary], textSpec = textSpec)
  // Clicking performs the Open trigger in the link's action context.
  Link(text = "Open File",
       textSpec = textSpec,
       onClick = OpenFileLinkHandler)
}
