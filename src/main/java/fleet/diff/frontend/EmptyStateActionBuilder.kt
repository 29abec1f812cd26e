/*
 * Builds the Open action for an empty diff side: it binds the Open trigger, declares the window as
 * a requirement, and returns a callback that opens a file dialog in that window.
 */
package fleet.diff.frontend

import fleet.frontend.actions.FleetDataKeys
import fleet.navigation.frontend.api.DiffSideLocation
import noria.model.ActionBuilder
import noria.model.CommonTrigger
import noria.model.Presenter

internal class EmptyStateActionBuilder(val editor: DiffEditorEntity,
                                       val openFile: (DiffSideLocation.File) -> Unit) : (ActionBuilder) -> Presenter {
  override fun invoke(builder: ActionBuilder): Presenter {
    builder.shortcut(CommonTrigger.Open)
    val windowRequirement = builder.required(FleetDataKeys.window)
    return builder.callback(OpenFileRequirementCallback(windowRequirement, editor, openFile))
  }
}
