/*
 * Forwards the interline and editor meta map unchanged to renderCollapseInterline in a
 * NoriaContext.
 */
package fleet.diff.frontend

import andel.editor.Editor
import fleet.util.openmap.BoundedOpenMap
import noria.NoriaContext

internal fun NoriaContext.CollapseInterlineRenderer(interline: CollapseInterline, meta: BoundedOpenMap<Editor, Any?>) {
  renderCollapseInterline(interline, meta)
}
