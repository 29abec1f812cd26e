/*
 * Entity type for conflict markup, registered as a kind of DocumentMarkupEntity through its
 * companion.
 */
package fleet.diff.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType

import fleet.frontend.document.DocumentMarkupEntity

data class ConflictMarkupEntity(override val eid: EID) : DocumentMarkupEntity {
  companion object : EntityType<ConflictMarkupEntity>(ConflictMarkupEntity::class, ::ConflictMarkupEntity, DocumentMarkupEntity)
}
