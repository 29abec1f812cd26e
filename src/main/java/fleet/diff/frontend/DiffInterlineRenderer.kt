package fleet.diff.frontend

import andel.editor.Editor

import fleet.util.openmap.BoundedOpenMap

import noria.NoriaContext

internal object DiffInterlineRenderer : (NoriaContext, DiffInterline, BoundedOpenMap<Editor, Any>) -> Unit {
  override fun invoke(
    interlineRenderer: NoriaContext,
    interline: DiffInterline,
    meta: BoundedOpenMap<Editor, Any>,
  ) {
    interlineRenderer.renderDiffInterline(interline, meta)
  }
}
