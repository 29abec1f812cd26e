/*
 * Declares a rhizomedb entity whose four properties read required attributes from its companion
 * object, holding two persistent lists of line caches, a list of editors and a nested list of diff
 * fragments.
 */
package fleet.diff.frontend

import andel.lines.LinesCache
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.common.document.EditorEntity
import fleet.diff.common.DiffFragment
import kotlinx.collections.immutable.PersistentList

data class DiffLinesCachesEntity(override val eid: Int) : Entity {
  val originalCaches: PersistentList<LinesCache> by originalCachesAttr
  val diffCaches: PersistentList<LinesCache> by diffCachesAttr
  val editors: List<EditorEntity> by editorsAttr
  val diffFragments: List<List<DiffFragment>> by diffFragmentsAttr

  /**
   * The companion is the entity type; it builds instances from an entity id via the constructor
   * reference and owns the attributes the properties above delegate to.
   */
  companion object : EntityType<DiffLinesCachesEntity>(DiffLinesCachesEntity::class, ::DiffLinesCachesEntity) {
    // all attributes are transient: the caches live only in memory
    internal val originalCachesAttr = requiredTransient<PersistentList<LinesCache>>("originalCaches")
    internal val diffCachesAttr = requiredTransient<PersistentList<LinesCache>>("diffCaches")
    internal val editorsAttr = requiredTransient<List<EditorEntity>>("editors")
    internal val diffFragmentsAttr = requiredTransient<List<List<DiffFragment>>>("diffFragments")
  }
}
