/*
 * Acts as the default five-argument editor renderer. It is a stateless singleton that hands every
 * argument to editorWithGutterView on the given context.
 */
package fleet.diff.frontend

import androidx.compose.runtime.State

import fleet.frontend.ui.editor.GutterExtenderProvider
import fleet.frontend.ui.editor.editorWithGutterView

import noria.NoriaContext
import noria.model.components.editor.EditorModel
import noria.ui.components.editor.EditorData
import noria.ui.components.editor.GutterSide

internal object DiffEntryEditor : (NoriaContext, State<EditorData>, EditorModel, GutterSide, GutterExtenderProvider?) -> Unit {
  override fun invoke(
    context: NoriaContext,
    data: State<EditorData>,
    model: EditorModel,
    side: GutterSide,
    extender: GutterExtenderProvider?,
  ) {
    // Each parameter maps one to one onto a named argument, and a null extender is passed on
    // unchanged.
    context.editorWithGutterView(
      data = data,
      model = model,
      side = side,
      gutterExtenderProvider = extender,
    )
  }
}
