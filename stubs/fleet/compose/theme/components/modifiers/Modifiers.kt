// Stand-in for Fleet's modifier helpers: plain.
package fleet.compose.theme.components.modifiers

import androidx.compose.ui.Modifier
import noria.ClosureContext
import noria.model.ActionId

interface ClickHandlerScope : ClosureContext

fun Modifier.tooltip(tooltip: String, actionId: ActionId? = null): Modifier = this
