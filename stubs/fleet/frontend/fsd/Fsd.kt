// Stand-in for Fleet's file system dialogs: the open dialog answers with the file the user (a test) chose.
package fleet.frontend.fsd

import fleet.api.FileAddress
import fleet.api.name
import fleet.compose.theme.ThemeKey
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.layout.WindowEntity

object OpenDialog {
  /** The file the user picks in the next open dialog; null cancels it. */
  var choice: FileAddress? = null
}

suspend fun showOpenDialog(window: WindowEntity?, useNativeOpenDialogWindow: Boolean, onDialogAction: (FileAddress) -> ConfirmDialogCommand) {
  OpenDialog.choice?.let { onDialogAction(it) }
}

fun fileIcon(address: FileAddress): ThemeKey<String> = ThemeKey("file ${address.name.substringAfterLast('.', "")}".trim(), "file")
