package fleet.diff.frontend

import andel.editor.Editor
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import fleet.util.openmap.BoundedOpenMap
import noria.ClosureContext
import noria.ui.components.editor.GutterLayout

// Moves the popup right past the gutter extension plus a small padding, and slightly up.
internal fun ClosureContext.PopupOffsetProvider(cursorPosition: DpOffset, meta: BoundedOpenMap<Editor, Any?>): DpOffset {
  val gutterLayout = meta[GutterLayout]
  // Shift is extensionWidth minus width, or 0dp when meta has no GutterLayout. For example, 40dp -
  // 30dp gives 10dp, so x grows 16dp.
  val leftOffset = if (gutterLayout != null) gutterLayout.extensionWidth - gutterLayout.width else 0.dp
  val defaultInlineDecorationTextPadding = 6.dp
  return cursorPosition.copy(x = cursorPosition.x + (leftOffset + defaultInlineDecorationTextPadding), y = cursorPosition.y - 4.dp)
}
