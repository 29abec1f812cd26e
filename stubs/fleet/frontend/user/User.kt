// Stand-in for Fleet's user: the one local user.
package fleet.frontend.user

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.kernel.changeNow

data class UserEntity(override val eid: EID) : Entity {
  companion object : EntityType<UserEntity>(UserEntity::class, ::UserEntity)
}

fun currentUser(): UserEntity = DB.entitiesOf(UserEntity).firstOrNull() ?: changeNow { new(UserEntity) }
