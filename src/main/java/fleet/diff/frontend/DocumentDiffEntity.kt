/*
 * Keeps a side-by-side diff between an old and a current document as a database entity, reaching
 * both documents through required references. Every query reads the two documents' text at call
 * time and passes it to the stored diff, which does the fragment lookup.
 */
package fleet.diff.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.document.DocumentEntity
import fleet.diff.common.DiffFragment
import fleet.diff.common.SideBySideDiff

data class DocumentDiffEntity(override val eid: Int) : Entity, DocumentDiff {
  companion object : EntityType<DocumentDiffEntity>(DocumentDiffEntity::class, ::DocumentDiffEntity) {
    val documentAttr = requiredRef<DocumentEntity>("document", RefFlags.CASCADE_DELETE_BY)
    val oldDocumentAttr = requiredRef<DocumentEntity>("oldDocument", RefFlags.CASCADE_DELETE_BY)
    val diffAttr = requiredTransient<SideBySideDiff>("diff")
  }

  override val oldDocument by oldDocumentAttr
  private val document by documentAttr
  val diff by diffAttr

  override fun isEmpty(): Boolean = diff.isEmpty()
  /**
   * Old text goes first and current text second, so right-side fragments and offsets refer to
   * document, not oldDocument.
   */
  override fun query(): Sequence<Pair<DiffFragment, DiffFragment>> = diff.query(oldDocument.text, document.text)
  override fun queryRight(offset: Long, forward: Boolean): Sequence<DiffFragment> =
    diff.queryRight(oldDocument.text, document.text, offset, forward)

  override fun queryByRightOffset(offset: Long): Pair<DiffFragment, DiffFragment>? =
    diff.queryByRightOffset(oldDocument.text, document.text, offset)
}
