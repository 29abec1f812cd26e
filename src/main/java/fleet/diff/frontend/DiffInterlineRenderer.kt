/*
 * Stateless function object that draws one diff interline by passing it and its meta map to
 * renderDiffInterline.
 */
package fleet.diff.frontend

import andel.editor.Editor

import fleet.util.openmap.BoundedOpenMap

import noria.NoriaContext

internal object DiffInterlineRenderer : (NoriaContext, DiffInterline, BoundedOpenMap<Editor, Any>) -> Unit {
  override fun invoke(
    context: NoriaContext,
    interline: DiffInterline,
    meta: BoundedOpenMap<Editor, Any>,
  ) {
    context.renderDiffInterline(interline, meta)
  }
}
