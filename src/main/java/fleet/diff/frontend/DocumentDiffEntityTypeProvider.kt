package fleet.diff.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object DocumentDiffEntityTypeProvider : EntityTypeProvider {
    override val entityTypes: List<EntityType<out Entity>>
        get() = listOf(DocumentDiffEntity)
}
