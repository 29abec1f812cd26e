/*
 * Supplies DocumentDiffEntity to the database as the only entity type this provider registers.
 */
package fleet.diff.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object DocumentDiffEntityTypeProvider : EntityTypeProvider {
    override fun getEntityTypes(): List<EntityType<out Entity>> = listOf(DocumentDiffEntity)
}
