/*
 * Immutable view state for a deltas view: which files are expanded, which file to scroll to, and
 * focus. Updates return copies, and ExpandedMapState converts in both directions.
 */
package fleet.diff.frontend

import fleet.api.FileAddress
import kotlinx.collections.immutable.PersistentMap
import kotlinx.collections.immutable.persistentMapOf
import kotlinx.collections.immutable.toPersistentHashMap

internal data class DeltasViewStateData(
  val expanded: PersistentMap<FileAddress, Boolean> = persistentMapOf(),
  val scrollTo: FileAddress? = null,
  val focus: DeltasViewFocusState? = null
)
{
  /**
   * Each given file maps to true, and scrollTo is the first file, or null if the collection is
   * empty.
   */
  constructor(expanded: Collection<FileAddress>) : this(expanded.associateWith { true }.toPersistentHashMap(), expanded.firstOrNull(), null)

  constructor(expanded: ExpandedMapState) : this(expanded.keys, expanded.scrollTo, null)

  /**
   * putAll merges, so earlier entries stay, and scrollTo is replaced, becoming null when files is
   * empty.
   */
  fun expand(files: Collection<FileAddress>) = copy(expanded = expanded.putAll(files.associateWith { true }),
                                                    scrollTo = files.firstOrNull())

  fun setExpanded(state: ExpandedMapState) = copy(expanded = state.keys, scrollTo = state.scrollTo)

  fun asExpandedMap() = ExpandedMapState(expanded, scrollTo)
}
