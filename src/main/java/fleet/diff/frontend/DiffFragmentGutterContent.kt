/*
 * Turns a gutter callback that takes a context and editor metadata into a BoxScope lambda, passing
 * the BoxScope itself as the context.
 */
package fleet.diff.frontend

import andel.editor.Editor

import androidx.compose.foundation.layout.BoxScope

import fleet.util.openmap.BoundedOpenMap

import noria.NoriaContext

internal class DiffFragmentGutterContent(
  private val gutterContent: (NoriaContext, BoundedOpenMap<Editor, Any>) -> Unit,
  private val meta: BoundedOpenMap<Editor, Any>,
) : (BoxScope) -> Unit {
  override fun invoke(boxScope: BoxScope) {
    gutterContent(boxScope, meta)
  }
}
