/*
 * Fills a box with a vertically scrolling diff editor and, when the editor is not writable, adds a
 * column holding the read-only badge. The scroll position is read from and written to the
 * MutableState passed in, so every holder of that state shares this view's scroll.
 */
package fleet.diff.frontend

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.foundation.nonFocusable
import fleet.frontend.ui.editor.GutterExtenderProvider
import noria.model.components.editor.EditorModel
import noria.ui.components.editor.EditorData
import noria.ui.components.editor.GutterSide
import noria.ui.components.scroll
import noria.ui.core.ScrollDirection
import noria.ui.core.ScrollState

internal class DiffBoxContent(
    private val scrollState: MutableState<ScrollState>,
    private val data: State<EditorData>,
    private val model: EditorModel,
    private val side: GutterSide,
    private val extender: GutterExtenderProvider?
) : (BoxScope) -> Unit {
    override fun invoke(box: BoxScope) {
        with (box) {
            // Added before the badge column, so the column is placed over the editor within the
            // same box.
            scroll(
                ScrollDirection.VERTICAL,
                state = scrollState,
                content = DiffEditorInScroll(data, model, side, extender)
            )
            // Read-only editors get a lock badge in the top-right corner
            if (!model.editor.writable) {
                // nonFocusable keeps the badge out of keyboard focus; Alignment.End pushes it to
                // the right and the 6.dp end padding holds it off that edge.
                Column(
                    modifier = Modifier.nonFocusable().padding(end = 6.dp),
                    horizontalAlignment = Alignment.End,
                    content = ReadOnlyMouseBlockerColumn
                )
            }
        }
    }
}
