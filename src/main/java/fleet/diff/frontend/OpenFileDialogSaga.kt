/*
 * Shows the open-file dialog in a given window. When the user confirms a file, it passes that file
 * to the openFile callback as a diff side location and closes the dialog.
 */
package fleet.diff.frontend

import fleet.api.FileAddress
import fleet.frontend.fsd.showOpenDialog
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.layout.WindowEntity
import fleet.navigation.frontend.api.DiffSideLocation

internal class OpenFileDialogSaga(private val window: WindowEntity,
                                  private val openFile: (DiffSideLocation.File) -> Unit) {
  suspend operator fun invoke() {
    // Uses the in-app dialog rather than a native dialog window.
    showOpenDialog(window = window,
                   useNativeOpenDialogWindow = false,
                   onDialogAction = openFileAction(openFile))
  }
}

// Opens the file chosen in the dialog into the side, and closes the dialog
internal fun openFileAction(openFile: (DiffSideLocation.File) -> Unit): (FileAddress) -> ConfirmDialogCommand = { address ->
  openFile(DiffSideLocation.File(address))
  ConfirmDialogCommand.CLOSE
}
