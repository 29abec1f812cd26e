/*
 * Shared left-aligned postline base that finds its document's conflict markup again on every
 * access.
 */
package fleet.diff.frontend

import andel.lines.Postline

import fleet.common.document.DocumentEntity

internal open class ConflictPostLine(
  private val document: DocumentEntity,
  val id: Long,

  ) : Postline {
  val conflictMarkup: ConflictMarkupEntity
    get() = document.conflictMarkup()!!

  override val align: Postline.Align
    get() = Postline.Align.Left
}
