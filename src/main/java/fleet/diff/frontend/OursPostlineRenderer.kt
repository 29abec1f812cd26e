package fleet.diff.frontend

import andel.editor.Editor
import fleet.util.openmap.BoundedOpenMap
import noria.NoriaContext

internal object OursPostlineRenderer : (NoriaContext, List<Pair<Long, OursPostline>>, BoundedOpenMap<Editor, Any?>) -> Unit {
  override fun invoke(postlineRenderer: NoriaContext, postlines: List<Pair<Long, OursPostline>>, meta: BoundedOpenMap<Editor, Any?>) = postlineRenderer.renderOursPostline(postlines.map { it.second }, meta)
}
