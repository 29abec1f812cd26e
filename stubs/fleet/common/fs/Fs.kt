// Stand-in for Fleet's fleet.common.fs: separators and the workspace roots.
package fleet.common.fs

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.api.FileAddress

fun FileAddress.getSeparator(): String = "/"

data class SharedWorkspaceRootEntity(override val eid: EID) : Entity {
  val dirAddress: FileAddress by dirAddressAttr

  companion object : EntityType<SharedWorkspaceRootEntity>(SharedWorkspaceRootEntity::class, ::SharedWorkspaceRootEntity) {
    val dirAddressAttr = requiredTransient<FileAddress>("dirAddress")
    fun all(): List<SharedWorkspaceRootEntity> = DB.entitiesOf(this)
  }
}
