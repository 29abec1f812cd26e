/*
 * Supplies CrossFileChangeTabEntity's type through rhizomedb's EntityTypeProvider interface.
 */
package fleet.diff.frontend

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object CrossFileChangeTabEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(CrossFileChangeTabEntity)
}
