/*
 * Click handler that performs the Open trigger in the event's action context.
 */
package fleet.diff.frontend

import noria.model.CommonTrigger
import noria.model.performAction
import noria.ui.events.HandlerScope

internal val OpenFileLinkHandler: (HandlerScope) -> Unit = {
  performAction(it.actionContext, CommonTrigger.Open)
}
