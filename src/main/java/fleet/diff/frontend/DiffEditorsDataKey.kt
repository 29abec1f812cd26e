package fleet.diff.frontend

import noria.ui.components.editor.EditorData
import noria.ui.components.editor.EditorDataKey

/** The data of all editors of a diff, ours last. */
internal object DiffEditorsDataKey : EditorDataKey<List<EditorData>>
