package fleet.diff.frontend

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object DiffInterlineEntityTypeProvider : EntityTypeProvider {

  override val entityTypes: List<EntityType>
  get() = listOf(InlineDiffToolbar)
}
