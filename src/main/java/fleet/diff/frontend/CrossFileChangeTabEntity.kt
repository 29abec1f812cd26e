package fleet.diff.frontend

import com.jetbrains.rhizomedb.EntityType

import fleet.api.FileAddress

import kotlinx.collections.immutable.PersistentMap

internal class CrossFileChangeTabEntity(override val eid: Int) : DeltasViewStateEntity {
  var deltas: List<PatchEntryDelta> by DeltasAttr
  var content: PersistentMap<FileAddress, DiffWithEditors> by ContentAttr

  companion object : EntityType<CrossFileChangeTabEntity>(CrossFileChangeTabEntity::class, ::CrossFileChangeTabEntity) {
    val ContentAttr = requiredTransient<PersistentMap<FileAddress, DiffWithEditors>>("content")

    val DeltasAttr = requiredTransient<List<PatchEntryDelta>>("deltas")
  }

}
