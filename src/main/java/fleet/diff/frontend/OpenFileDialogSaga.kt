package fleet.diff.frontend

import fleet.frontend.fsd.showOpenDialog
import fleet.frontend.layout.WindowEntity
import fleet.navigation.frontend.api.DiffSideLocation

internal class OpenFileDialogSaga(private val window: WindowEntity,
                                  private val openFile: (DiffSideLocation.File) -> Unit) {
  suspend operator fun invoke() {
    showOpenDialog(window = window,
                   useNativeOpenDialogWindow = false,
                   onDialogAction = openFileAction(openFile))
  }
}
