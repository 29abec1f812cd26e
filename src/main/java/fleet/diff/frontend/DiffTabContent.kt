/*
 * Builds a diff tab's body by handing diffView both sides' editor data, focus state, side padding,
 * split state and a DiffViewContent bound to the scroll state, which diffView receives as the
 * function for drawing an editor pane.
 */
package fleet.diff.frontend

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp
import noria.NoriaContext
import noria.StateCell
import noria.ui.components.split.SplitState
import noria.ui.core.ScrollState

internal class DiffTabContent(
    private val left: DiffEditorData,
    private val right: DiffEditorData,
    private val focused: StateCell<DeltasViewFocusState>,
    private val sidePadding: Dp,
    private val splitState: StateCell<SplitState>,
    private val scrollState: MutableState<ScrollState>
) : (NoriaContext) -> Unit {
    override fun invoke(context: NoriaContext) {
        with(context) {
            diffView(left, right, focused, sidePadding, splitState, DiffViewContent(scrollState))
        }
    }
}
