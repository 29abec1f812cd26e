/*
 * Supplies the editor entity stored in an editor's metadata, reading the State again on every call
 * so it follows the latest editor data.
 */
package fleet.diff.frontend

import androidx.compose.runtime.State
import fleet.common.document.EditorEntity
import fleet.frontend.ui.editor.EditorEntityKey
import noria.NoriaContext
import noria.ui.components.editor.EditorData

internal class EditorEntityLookup(private val editorDataState: State<EditorData>) : (NoriaContext) -> EditorEntity {
  override fun invoke(context: NoriaContext): EditorEntity = editorDataState.value.meta[EditorEntityKey] as EditorEntity
}
