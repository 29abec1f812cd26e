package fleet.diff.frontend

import andel.lines.Postline
import fleet.common.document.EditorEntity

/** Marks the end of added lines in [editor]. */
class AddedLinesMarkupPostline(val editor: EditorEntity) : Postline {
  override val align: Postline.Align get() = Postline.Align.Right
}
