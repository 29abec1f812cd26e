/*
 * Renders an editor and its gutter for one diff interline, using the editor data read from a
 * compose cell. The gutter extender gets the interline's deletion flag and its left-side line
 * range. Hover changes are written into a shared, nullable state as the interline's last line
 * index inside the diff. Hiding the interline deletes its diff modal asynchronously through the
 * plugin scope.
 */
package fleet.diff.frontend

import androidx.compose.runtime.MutableState
import fleet.compose.runtime.CellConsumer
import fleet.compose.runtime.ComposeCell
import fleet.frontend.ui.editor.editorWithGutterView
import fleet.kernel.plugins.PluginScope
import noria.NoriaContext
import noria.model.components.editor.EditorModel
import noria.ui.components.editor.EditorData

private class InterlineBoundary(
  private val editorData: ComposeCell<EditorData>,
  private val editorModel: EditorModel,
  private val interline: DiffInterline,
  private val isHovered: Boolean,
  private val hoveredStatusLine: MutableState<Long?>?,
  private val pluginScope: PluginScope,
) : (NoriaContext) -> Unit {
  override fun invoke(context: NoriaContext) {
    // The editor data is read through a cell consumer, so the view is built from the cell's
    // current state.
    context.CellConsumer(editorData) { editorDataState ->
      editorWithGutterView(
        editorDataState,
        editorModel,
        gutterExtenderProvider = interlineGitStatusGutterExtender(
          isDelete = interline.isDeletion,
          fromLine = interline.leftFromLine,
          toLineIncluding = interline.leftToLineIncluding,
          isEditorDiffLineStatusHovered = isHovered,
          onEditorLineStatusHoverChange = { isHovered ->
            if (hoveredStatusLine != null) {
              // When no shared hover state is passed in, hover changes are silently dropped.
              if (isHovered) {
                // Stored as Long to fit the shared state's type; null means no line is hovered.
                hoveredStatusLine.value = interline.lastLineIndexInsideDiff().toLong()
              } else {
                hoveredStatusLine.value = null
              }
            }
          },
          onInterlineHide = {
            pluginScope.changeAsync { delete(interline.diffModal) }
          }
        )
      )
    }
  }
}
