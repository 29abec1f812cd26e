package fleet.diff.frontend

import andel.lines.LinesCache
import com.jetbrains.rhizomedb.ChangeScope
import fleet.diff.common.DiffFragment
import fleet.frontend.editor.LinesCacheHolder
import fleet.frontend.editor.layout
import kotlinx.collections.immutable.toPersistentList

/** Gives the editor [index] of a diff its lines cache aligned with the other sides. */
internal class DiffLinesCacheHolder(private val layouts: DiffLinesCachesEntity, private val index: Int) : LinesCacheHolder {
  // The editor's own lines, as its text is now
  val original: LinesCache get() = layouts.editors[index].layout!!.ownLinesCache

  override val linesCache: LinesCache get() = layouts.diffCaches[index]

  fun ChangeScope.setDiffCaches(caches: List<LinesCache>, fragments: List<List<DiffFragment>>) {
    layouts[DiffLinesCachesEntity.diffCachesAttr] = caches.toPersistentList()
    layouts[DiffLinesCachesEntity.diffFragmentsAttr] = fragments
  }
}
