/*
 * Within one change, points the tab's right side at a newly opened document by setting its title,
 * attaching the document and creating a fresh editor for it.
 */
package fleet.diff.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.frontend.editor.createEditor
import fleet.navigation.frontend.api.DiffSideLocation

internal class RightEditorChange(
  private val tab: DiffTab,
  private val location: DiffSideLocation.File,
  private val document: DocumentEntity,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    with(changeScope) {
      tab[DiffTab.rightSideTitleAttr] = location.title
      tab.rightEditor[DocumentComponentEntity.documentAttr] = document
      // The stored value is the created editor itself, because also returns its receiver;
      // DiffExpansionHolder is only constructed with it.
      tab.rightEditor[DiffEditorEntity.editorAttr] = createEditor(document, emptyList()).also { DiffExpansionHolder(it) }
    }
  }
}
