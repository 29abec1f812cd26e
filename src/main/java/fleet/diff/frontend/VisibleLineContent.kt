/*
 * Builds the per-line gutter content for one diff range. For each visible line it wraps a
 * ForLineContent, with no tooltip. That content carries the same hover source, hover flag,
 * callbacks and range bounds. Because every line shares one MutableInteractionSource, hovering any
 * line's marker reads as hovered for all of them.
 */
package fleet.diff.frontend

import andel.lines.Line
import androidx.compose.foundation.interaction.MutableInteractionSource
import fleet.frontend.ui.editor.GutterExtender
import noria.ClosureContext
import noria.NoriaContext

internal class VisibleLineContent(
  private val interactionSource: MutableInteractionSource,
  private val isEditorDiffLineStatusHovered: Boolean,
  private val onEditorLineStatusHoverChange: (ClosureContext, Boolean) -> Unit,
  private val isDelete: Boolean,
  private val firstLine: Line,
  private val lastLine: Line,
  private val onInterlineHide: (ClosureContext) -> Unit,
) : (NoriaContext, GutterExtender.VisibleLine) -> GutterExtender.ForLine {
  /**
   * Only visibleLine varies between the ForLineContent instances built here.
   */
  override fun invoke(context: NoriaContext, visibleLine: GutterExtender.VisibleLine): GutterExtender.ForLine {
    return GutterExtender.ForLine(
      content = ForLineContent(
        interactionSource = interactionSource,
        isEditorDiffLineStatusHovered = isEditorDiffLineStatusHovered,
        isDelete = isDelete,
        visibleLine = visibleLine,
        firstLine = firstLine,
        lastLine = lastLine,
        onEditorLineStatusHoverChange = onEditorLineStatusHoverChange,
        onInterlineHide = onInterlineHide,
      ),
      tooltip = null,
    )
  }
}
