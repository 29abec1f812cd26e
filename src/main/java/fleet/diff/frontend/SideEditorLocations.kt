/*
 * Turns the action context's editor entity into navigation locations by wrapping its current
 * location in a ViewLocation keyed by fileViewId.
 */
package fleet.diff.frontend

import fleet.frontend.actions.editorEntity
import fleet.frontend.navigation.currentLocation
import fleet.frontend.navigation.fileViewId
import fleet.navigation.common.api.ViewLocation


import noria.model.ActionContext

// Supplies the focused editor's current location, if any, for navigation.
internal class SideEditorLocations : suspend (ActionContext) -> List<ViewLocation<*>> {
  /**
   * The list is empty when there is no editor entity or no current location. Otherwise it holds
   * exactly one location.
   */
  override suspend fun invoke(ac: ActionContext): List<ViewLocation<*>> =
    listOfNotNull(
      ac.editorEntity
        ?.let { editorEntity -> editorEntity.currentLocation() }
        ?.let { fileViewLocation -> ViewLocation(fileViewId, fileViewLocation) }
    )
}
