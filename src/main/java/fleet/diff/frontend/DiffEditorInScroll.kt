/*
 * Content of the diff scroll view: it renders one side's editor with its gutter, passing the data,
 * model, gutter side and optional extender straight to editorWithGutterView. A null extender is
 * forwarded unchanged.
 */
package fleet.diff.frontend

import androidx.compose.runtime.State
import fleet.frontend.ui.editor.GutterExtenderProvider
import fleet.frontend.ui.editor.editorWithGutterView
import noria.NoriaContext
import noria.model.components.editor.EditorModel
import noria.ui.components.editor.EditorData
import noria.ui.components.editor.GutterSide

internal class DiffEditorInScroll(
    private val data: State<EditorData>,
    private val model: EditorModel,
    private val side: GutterSide,
    private val extender: GutterExtenderProvider?
) : (NoriaContext) -> Unit {
    override fun invoke(scroll: NoriaContext) {
        with(scroll) {
            editorWithGutterView(
                data,
                model,
                side = side,
                gutterExtenderProvider = extender
            )
        }
    }
}
