/*
 * Supplies InlineDiffToolbar as the only entity type this provider registers.
 */
package fleet.diff.frontend

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object DiffInterlineEntityTypeProvider : EntityTypeProvider {

  override fun getEntityTypes(): List<EntityType<*>> = listOf(InlineDiffToolbar)
}
