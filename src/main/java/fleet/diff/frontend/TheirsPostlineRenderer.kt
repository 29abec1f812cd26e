/*
 * Adapts the postline renderer signature: it drops the Long key from each pair and renders only
 * the TheirsPostline values, in list order, with the editor metadata.
 */
package fleet.diff.frontend

import andel.editor.Editor
import fleet.util.openmap.BoundedOpenMap
import noria.NoriaContext

internal object TheirsPostlineRenderer : (NoriaContext, List<Pair<Long, TheirsPostline>>, BoundedOpenMap<Editor, Any?>) -> Unit {
  override fun invoke(context: NoriaContext, postlines: List<Pair<Long, TheirsPostline>>, meta: BoundedOpenMap<Editor, Any?>) = context.renderTheirsPostline(postlines.map { it.second }, meta)
}
