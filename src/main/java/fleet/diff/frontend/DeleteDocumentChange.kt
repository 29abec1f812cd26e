/*
 * Deletes one document entity in the shared part of a database change when run as a change block.
 */
package fleet.diff.frontend

import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.document.DocumentEntity
import fleet.kernel.shared

internal class DeleteDocumentChange(private val document: DocumentEntity) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    changeScope.shared { delete(document) }
  }
}
