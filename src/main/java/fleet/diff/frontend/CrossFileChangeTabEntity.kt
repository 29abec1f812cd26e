/*
 * Declares the entity type for a cross-file change tab. It holds the tab's delta list and a
 * persistent map from file address to its diff with editors. Both are required transient
 * attributes declared in the companion.
 */
package fleet.diff.frontend

import com.jetbrains.rhizomedb.EntityType

import fleet.api.FileAddress

import kotlinx.collections.immutable.PersistentMap

internal class CrossFileChangeTabEntity(override val eid: Int) : DeltasViewStateEntity {
  var deltas: List<PatchEntryDelta> by deltasAttr
  var content: PersistentMap<FileAddress, DiffWithEditors> by contentAttr

  companion object : EntityType<CrossFileChangeTabEntity>(CrossFileChangeTabEntity::class, ::CrossFileChangeTabEntity) {
    val contentAttr = requiredTransient<PersistentMap<FileAddress, DiffWithEditors>>("content")

    val deltasAttr = requiredTransient<List<PatchEntryDelta>>("deltas")
  }

}
