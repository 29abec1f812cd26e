package fleet.diff.frontend

import fleet.kernel.change
import fleet.navigation.frontend.api.DiffSideLocation

internal class RightDocumentLoader(
  private val location: DiffSideLocation.File,
  private val tab: DiffTab,
) {
  // Yields null when the document could not be opened
  suspend operator fun invoke(): Unit? {
    // If the document cannot be opened, the tab is left untouched.
    val document = openDocument(location) ?: return null
    // Title, document and editor are all set within one change.
    change {
      RightEditorChange(tab, location, document).invoke(this)
    }
    return Unit
  }
}
