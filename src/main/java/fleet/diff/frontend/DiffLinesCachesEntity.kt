package fleet.diff.frontend

import andel.lines.LinesCache
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.common.document.EditorEntity
import fleet.diff.common.DiffFragment
import kotlinx.collections.immutable.PersistentList

data class DiffLinesCachesEntity(override val eid: Int) : Entity {
  val originalCaches: PersistentList<LinesCache> by OriginalCachesAttr
  val diffCaches: PersistentList<LinesCache> by DiffCachesAttr
  val editors: List<EditorEntity> by EditorsAttr
  val diffFragments: List<List<DiffFragment>> by DiffFragmentsAttr

  companion object : EntityType<DiffLinesCachesEntity>(DiffLinesCachesEntity::class, ::DiffLinesCachesEntity) {
    // all attributes are transient: the caches live only in memory
    internal val OriginalCachesAttr = requiredTransient<PersistentList<LinesCache>>("originalCaches")
    internal val DiffCachesAttr = requiredTransient<PersistentList<LinesCache>>("diffCaches")
    internal val EditorsAttr = requiredTransient<List<EditorEntity>>("editors")
    internal val DiffFragmentsAttr = requiredTransient<List<List<DiffFragment>>>("diffFragments")
  }
}
