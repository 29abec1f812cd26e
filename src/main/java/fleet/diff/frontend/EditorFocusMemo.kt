package fleet.diff.frontend

import noria.NoriaContext
import noria.ui.core.focusState

/**
 * Reads the current focus state of the given context.
 */
internal object EditorFocusMemo : (NoriaContext) -> Boolean {
  /**
   * A stateless singleton, so every use shares one function instance.
   */
  override fun invoke(context: NoriaContext): Boolean = context.focusState().read()
}
