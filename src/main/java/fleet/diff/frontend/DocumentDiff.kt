package fleet.diff.frontend

import fleet.common.document.DocumentEntity
import fleet.diff.common.DiffFragment

/** The diff of a document against its old version. */
interface DocumentDiff {
  val oldDocument: DocumentEntity

  fun isEmpty(): Boolean
  fun query(): Sequence<Pair<DiffFragment, DiffFragment>>
  fun queryRight(offset: Long = 0, forward: Boolean = true): Sequence<DiffFragment>
  fun queryByRightOffset(offset: Long): Pair<DiffFragment, DiffFragment>?
}
