// Stand-in for Fleet's action data keys and the values actions read from their context.
package fleet.frontend.actions

import fleet.common.document.EditorEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.navigation.ContextFile
import noria.model.ActionContext
import noria.model.DataKey

object FleetDataKeys {
  val files = DataKey<List<ContextFile>>("files")
  val lastEditorEntity = DataKey<EditorEntity>("lastEditorEntity")
  val window = DataKey<WindowEntity>("window")
}

val ActionContext.editorEntity: EditorEntity? get() = this[FleetDataKeys.lastEditorEntity]

val ActionContext.windowEntity: WindowEntity? get() = this[FleetDataKeys.window]
