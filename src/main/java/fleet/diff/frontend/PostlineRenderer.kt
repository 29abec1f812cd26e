package fleet.diff.frontend

import andel.editor.Editor

import fleet.util.openmap.BoundedOpenMap

import noria.NoriaContext

private object PostlineRenderer : (NoriaContext, List<Pair<Long, AddedLinesMarkupPostline>>, BoundedOpenMap<Editor, Any>) -> Unit {
  override fun invoke(
    postlineRenderer: NoriaContext,
    postlines: List<Pair<Long, AddedLinesMarkupPostline>>,
    meta: BoundedOpenMap<Editor, Any>,
  ) {
    postlineRenderer.renderAddedLinePostline(
      model = postlines.map { it.second },
      meta = meta,
    )
  }
}
