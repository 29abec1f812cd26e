/*
 * Interline data for a diff fragment: its height, binding, highlight color, an optional top
 * padding that defaults to zero, and optional gutter content. It is never focusable and lets
 * events propagate.
 */
package fleet.diff.frontend

import andel.editor.Editor
import andel.lines.Interline
import andel.lines.LineBasedHeight

import fleet.util.openmap.BoundedOpenMap

import noria.NoriaContext
import noria.model.components.editor.TextAttributesKey

class DiffFragmentInterline(
  override val height: LineBasedHeight,
  override val binding: Interline.Binding,
  val color: TextAttributesKey,
  val topPadding: LineBasedHeight = LineBasedHeight.ZERO,
  val gutterContent: (NoriaContext.(editor: BoundedOpenMap<Editor, Any>) -> Unit)? = null,
) : Interline {
  override val focusable: Boolean = false
  override val propagateEvents: Boolean = true
}
