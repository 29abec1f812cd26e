/*
 * Publishes focus data for a selection of changed files. invoke stores the addressed files as
 * ContextFile entries, then installs NavigationData whose fetchViewLocations computes, only when
 * called, a view location for each file's delta.
 */
package fleet.diff.frontend

import fleet.common.document.EditorEntity
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.editorEntity
import fleet.frontend.navigation.ContextFile
import fleet.frontend.navigation.ContextFileType
import fleet.frontend.navigation.NavigationData
import fleet.frontend.navigation.NavigationDataKeys
import noria.ui.core.FocusDataContext

internal class ChangesTreeViewFocusLambda(
    private val files: List<ChangedFileItem>,
) : (FocusDataContext) -> Unit {
    override fun invoke(focusData: FocusDataContext) {
        // Files with a null fileAddress are dropped, so this list can be shorter than files or
        // empty.
        focusData.put(FleetDataKeys.files, files.mapNotNull { file ->
            file.fileAddress?.let { ContextFile(it, ContextFileType.File) }
        })

        focusData.put(
            NavigationDataKeys.navigationData,
            NavigationData(
                storeAsCurrentLocation = false,
                fetchViewLocations = { actionContext ->
                    val editorEntity = actionContext.editorEntity
                    val editor: EditorEntity? = if (files.size == 1) {
                        // Only a one-file selection reuses the action's editor. With zero or, say,
                        // two files, editor stays null for every delta, and deltas without a
                        // location are skipped by mapNotNull.
                        editorEntity
                    } else {
                        null
                    }

                    files.mapNotNull { file ->
                        deltaViewLocation(file.delta, editor)
                    }
                }
            ))
    }
}
