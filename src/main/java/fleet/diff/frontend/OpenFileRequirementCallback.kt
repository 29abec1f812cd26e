/*
 * Runs the Open action: it reads the window the action required and starts a saga that shows the
 * file dialog in that window.
 */
package fleet.diff.frontend

import fleet.frontend.layout.WindowEntity
import fleet.kernel.saga
import fleet.navigation.frontend.api.DiffSideLocation
import noria.model.PerformScope
import noria.model.Requirement

internal class OpenFileRequirementCallback(val windowRequirement: Requirement<WindowEntity>,
                                           val editor: DiffEditorEntity,
                                           val openFile: (DiffSideLocation.File) -> Unit) : (PerformScope) -> Unit {
  override fun invoke(scope: PerformScope) {
    // This is the window that EmptyStateActionBuilder declared as required when building the
    // action.
    val window = scope.getValue(windowRequirement)
    scope.coroutineScope.saga(window, editor) { OpenFileDialogSaga(window, openFile).invoke() }
  }
}
