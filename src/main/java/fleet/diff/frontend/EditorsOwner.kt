/*
 * Declares a database entity type with no attributes, identified only by its entity id.
 */
package fleet.diff.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

data class EditorsOwner(override val eid: Int) : Entity {
  companion object : EntityType<EditorsOwner>(EditorsOwner::class, ::EditorsOwner)
}
