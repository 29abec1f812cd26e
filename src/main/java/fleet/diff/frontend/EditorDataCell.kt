/*
 * Builds the EditorData for one diff side by layering view settings onto the meta of the editor's
 * own data. These settings are the horizontal scroll state, current-line painting, and an optional
 * interline host key and optional paddings. It returns a copy with the new meta rather than
 * assigning to editor.data.
 */
package fleet.diff.frontend

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp

import noria.NoriaContext
import noria.ui.components.editor.EditorData
import noria.ui.components.editor.EditorHorizontalScrollState
import noria.ui.components.editor.EditorLeftPaddingWidth
import noria.ui.components.editor.EditorRightPaddingWidth
import noria.ui.components.editor.InterlineHostKey
import noria.ui.components.editor.InterlineHostKeyEditorDataKey
import noria.ui.components.editor.PaintCurrentLine
import noria.ui.components.editor.ParentInterlineHostKeyEditorDataKey
import noria.ui.core.ScrollState

internal class EditorDataCell(
  private val editor: DiffEditorData,
  private val scrollState: MutableState<ScrollState>,
  private val paintCurrentLine: Boolean,
  private val interlineHostKey: InterlineHostKey?,
  private val leftPadding: Dp?,
  private val rightPadding: Dp?,
) : (NoriaContext) -> EditorData {
  override fun invoke(context: NoriaContext): EditorData {
    var meta = editor.data.meta
      .assoc(EditorHorizontalScrollState, scrollState)
      .assoc(PaintCurrentLine, paintCurrentLine)

    // A non-null key is stored under both the parent and the own interline host key. A null key
    // sets neither entry, so any value already in the editor's meta stays.
    interlineHostKey?.let { key ->
      meta = meta
        .assoc(ParentInterlineHostKeyEditorDataKey, key)
        .assoc(InterlineHostKeyEditorDataKey, key)
    }
    // Each padding is added only when it is given. A null padding leaves any existing width entry
    // in place.
    leftPadding?.let { padding ->
      meta = meta.assoc(EditorLeftPaddingWidth, padding)
    }
    rightPadding?.let { padding ->
      meta = meta.assoc(EditorRightPaddingWidth, padding)
    }
    return editor.data.copy(meta = meta)
  }
}
