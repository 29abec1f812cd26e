/*
 * Saves a fixed list of editors, resolving the target directory when the action runs.
 */
package fleet.diff.frontend

import fleet.common.document.EditorEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.frontend.editor.actions.saveDocument
import fleet.frontend.navigation.ContextFile
import fleet.kernel.saga

import noria.model.PerformScope
import noria.model.Requirement

internal class SaveEditorsAction(
  private val directory: Requirement<ContextFile?>,
  private val editors: List<EditorEntity>,
) : (PerformScope) -> Unit {
  override fun invoke(scope: PerformScope) {
    val directory = scope.getValue(this.directory)
    // The context file's address comes first; otherwise the first shared workspace root's
    // directory is used, and the value is null if neither exists.
    val scopeDirectory = (directory?.fileAddress ?: SharedWorkspaceRootEntity.all().firstOrNull()?.dirAddress)
    for (editor in editors) {
      // Each editor gets its own saga on the scope's coroutine scope, keyed by its document.
      saga(scope.coroutineScope, editor.document) {
        saveDocument(editor.document, scopeDirectory)
      }
    }
  }
}
