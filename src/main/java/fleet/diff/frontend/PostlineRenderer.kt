/*
 * Renders added-line postlines by dropping the Long from each pair and passing the postlines, in
 * list order, to renderAddedLinePostline.
 */
package fleet.diff.frontend

import andel.editor.Editor

import fleet.util.openmap.BoundedOpenMap

import noria.NoriaContext

internal object PostlineRenderer : (NoriaContext, List<Pair<Long, AddedLinesMarkupPostline>>, BoundedOpenMap<Editor, Any>) -> Unit {
  override fun invoke(
    context: NoriaContext,
    postlines: List<Pair<Long, AddedLinesMarkupPostline>>,
    meta: BoundedOpenMap<Editor, Any>,
  ) {
    context.renderAddedLinePostline(
      postlines = postlines.map { it.second },
      meta = meta,
    )
  }
}
