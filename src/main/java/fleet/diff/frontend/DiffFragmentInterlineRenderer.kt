/*
 * Forwards the diff fragment interline and editor meta map unchanged to
 * renderDiffFragmentInterline in a NoriaContext.
 */
package fleet.diff.frontend

import andel.editor.Editor
import fleet.util.openmap.BoundedOpenMap
import noria.NoriaContext

internal fun NoriaContext.DiffFragmentInterlineRenderer(interline: DiffFragmentInterline, meta: BoundedOpenMap<Editor, Any?>) {
  renderDiffFragmentInterline(interline, meta)
}
