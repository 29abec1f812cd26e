/*
 * Draws one diff editor pane from a side's editor data, model, gutter side and optional extender
 * by opening a full-size box filled by DiffBoxContent. The scroll state is fixed when this is
 * constructed, so every pane one instance builds shares it.
 */
package fleet.diff.frontend

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import fleet.frontend.ui.editor.GutterExtenderProvider
import noria.NoriaContext
import noria.model.components.editor.EditorModel
import noria.ui.components.editor.EditorData
import noria.ui.components.editor.GutterSide
import noria.ui.core.ScrollState

internal class DiffViewContent(private val scrollState: MutableState<ScrollState>) :
    (NoriaContext, State<EditorData>, EditorModel, GutterSide, GutterExtenderProvider?) -> Unit {
    override fun invoke(
        context: NoriaContext,
        data: State<EditorData>,
        model: EditorModel,
        side: GutterSide,
        extender: GutterExtenderProvider?
    ) {
        with(context) {
            Box(maxSize = true, content = DiffBoxContent(scrollState, data, model, side, extender))
        }
    }
}
