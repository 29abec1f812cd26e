package fleet.diff.frontend

import andel.lines.Interline
import andel.lines.LineBasedHeight
import andel.text.TextRange

import fleet.common.document.EditorEntity

data class DiffInterline(
  override val binding: Interline.Binding,
  override val height: LineBasedHeight,
  val id: Long,
  val diffModal: DiffModalEntity,
  val leftEditor: EditorEntity,
  val rightEditor: EditorEntity,
  val leftFromLine: Int,
  val leftToLineIncluding: Int,
  val closeable: Boolean,
  val isDeletion: Boolean,
  val rightEditorPaintRange: TextRange,
) : Interline {
  override val focusable: Boolean = true
  override val propagateEvents: Boolean = true
}
