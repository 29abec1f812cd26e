/*
 * Exposes ConflictMarkupEntity as the only entity type from this provider.
 */
package fleet.diff.frontend

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object ConflictMarkupEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(ConflictMarkupEntity)
}
