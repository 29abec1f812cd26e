/*
 * Publishes focus data for a delta view only while it holds the cursor. The file address is then
 * the single context file, of type File.
 */
package fleet.diff.frontend

import fleet.api.FileAddress
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.navigation.ContextFile
import fleet.frontend.navigation.ContextFileType
import noria.ui.core.FocusDataContext

internal class DeltaViewFocusData(val isCursor: Boolean, val fileAddress: FileAddress) : (FocusDataContext) -> Unit {
  override fun invoke(focusData: FocusDataContext) {
    if (isCursor) {
      focusData.put(FleetDataKeys.files, listOf(ContextFile(fileAddress, ContextFileType.File)))
    }
  }
}
