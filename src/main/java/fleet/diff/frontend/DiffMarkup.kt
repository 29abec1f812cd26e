package fleet.diff.frontend

import andel.editor.DocumentComponent
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.editor.EditorComponentEntity

/** Document markup owned by a diff modal; it is deleted together with its owner.
 * */
data class DiffMarkup(override val eid: Int) : DocumentMarkupEntity, EditorComponentEntity<DocumentComponent> {
  /**
   * Registered under both entity types the class implements.
   */
  companion object : EntityType<DiffMarkup>(DiffMarkup::class, ::DiffMarkup, DocumentMarkupEntity, EditorComponentEntity) {
    /**
     * CASCADE_DELETE_BY on this required ref enforces deletion with the owner.
     */
    val ownerAttr = requiredRef<DiffModalEntity>("owner", RefFlags.CASCADE_DELETE_BY)
  }
  val owner: DiffModalEntity by ownerAttr
}
