// Stand-in for noria's event handler scope.
package noria.ui.events

import noria.ClosureContext
import noria.model.ActionContext

interface HandlerScope : ClosureContext {
  val actionContext: ActionContext
}
