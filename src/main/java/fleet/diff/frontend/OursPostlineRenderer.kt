/*
 * Adapts the postline renderer signature: it drops the Long key from each pair and renders only
 * the OursPostline values, in list order, with the editor metadata.
 */
package fleet.diff.frontend

import andel.editor.Editor
import fleet.util.openmap.BoundedOpenMap
import noria.NoriaContext

internal object OursPostlineRenderer : (NoriaContext, List<Pair<Long, OursPostline>>, BoundedOpenMap<Editor, Any?>) -> Unit {
  override fun invoke(context: NoriaContext, postlines: List<Pair<Long, OursPostline>>, meta: BoundedOpenMap<Editor, Any?>) = context.renderOursPostline(postlines.map { it.second }, meta)
}
