/*
 * Fills the focus data for a diff side editor. It records the editor's entity as the last editor,
 * and it supplies navigation data that takes its locations from SideEditorLocations and does not
 * push to history.
 */
package fleet.diff.frontend

import fleet.common.document.EditorEntity
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.navigation.NavigationData
import fleet.frontend.navigation.NavigationDataKeys

import noria.ui.core.FocusDataContext

internal class SideEditorFocus(
  private val entity: EditorEntity,
) : (FocusDataContext) -> Unit {
  override fun invoke(focusData: FocusDataContext) {
    focusData.put(FleetDataKeys.lastEditorEntity, entity)
    focusData.put(
      NavigationDataKeys.navigationData,
      NavigationData(
        shouldPushToHistory = false,
        getLocations = SideEditorLocations(),
      ),
    )
  }
}
