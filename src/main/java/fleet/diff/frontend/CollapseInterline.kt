/*
 * Interline one line tall, drawn as an overlay on its parent, and letting events propagate. The
 * caller supplies the binding, the render flag and the slice id.
 */
package fleet.diff.frontend

import andel.lines.Interline
import andel.lines.LineBasedHeight

internal data class CollapseInterline(
  override val binding: Interline.Binding,
  val render: Boolean,
  val sliceId: Long,
) : Interline {
  override val height: LineBasedHeight = LineBasedHeight.ONE_LINE
  override var focusable: Boolean = false
    private set
  override val propagateEvents: Boolean = true

  override val placement: Interline.Placement
    get() = Interline.Placement.ParentOverlay
}
