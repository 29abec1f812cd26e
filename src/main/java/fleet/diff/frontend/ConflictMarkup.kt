/*
 * Builds, trims and looks up the single conflict markup component of a document.
 * createConflictMarkup swaps any old markup for one holding highlight intervals and postlines for
 * each conflict. removeConflict drops one conflict's ids from both sets, and conflictMarkup finds
 * the component.
 */
package fleet.diff.frontend

import andel.intervals.Interval
import andel.intervals.Intervals

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities

import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.diff.common.MergeConflict
import fleet.frontend.document.DocumentMarkupEntity

import noria.model.components.editor.editorScheme

internal fun ChangeScope.createConflictMarkup(document: DocumentEntity, conflicts: List<MergeConflict>): ConflictMarkupEntity? {
  // Deleting old markup first keeps at most one per document, which conflictMarkup's singleOrNull
  // needs.
  entities(DocumentComponentEntity.documentAttr, document).filterIsInstance<ConflictMarkupEntity>().forEach { conflictMarkup ->
    delete(conflictMarkup)
  }
  // An empty conflict list leaves the document with no conflict markup.
  return if (conflicts.isEmpty()) {
    null
  }
  else {
    new(ConflictMarkupEntity) { entity ->
      entity[DocumentComponentEntity.documentAttr] = document
      // Each conflict owns two ids: ours at index * 2, theirs at index * 2 + 1
      entity.set(DocumentMarkupEntity.intervalsAttr, Intervals.keepingCollapsed().fromIntervals(conflicts.flatMapIndexed { index, conflict ->
        listOf(Interval(index * 2L, conflict.ours, false, false, editorScheme.diffConflictWithBorder),
               Interval(index * 2L + 1, conflict.theirs, false, false, editorScheme.diffConflictWithBorder))
      }))
      // Postlines reuse the highlight id scheme, so conflict 3 owns ids 6 and 7 in both sets; ours
      // is a collapsed point at ours.start, theirs at theirs.end.
      entity.set(DocumentMarkupEntity.postlinesAttr, Intervals.keepingCollapsed().fromIntervals(conflicts.flatMapIndexed { id, conflict ->
        listOf(Interval(id * 2L, conflict.ours.start, conflict.ours.start, false, false, OursPostline(document, id.toLong())),
               Interval(id * 2L + 1L, conflict.theirs.end, conflict.theirs.end, false, false, TheirsPostline(document, id.toLong())))
      }))
      entity[DocumentMarkupEntity.layerAttr] = 68
      entity[DocumentMarkupEntity.debugNameAttr] = "conflict markup"
    }
  }
}

internal fun ChangeScope.removeConflict(conflictMarkupEntity: ConflictMarkupEntity, postlineId: Long) {
  // For conflict n this removes ids 2n and 2n+1; a null set stays null.
  conflictMarkupEntity[DocumentMarkupEntity.intervalsAttr] = conflictMarkupEntity.intervals?.removeByIds(listOf(postlineId * 2, postlineId * 2 + 1))
  conflictMarkupEntity[DocumentMarkupEntity.postlinesAttr] = conflictMarkupEntity.postlines?.removeByIds(listOf(postlineId * 2, postlineId * 2 + 1))
}

/**
 * Yields null when the document has no conflict markup, or more than one.
 */
internal fun DocumentEntity.conflictMarkup() = entities(DocumentComponentEntity.documentAttr, this).filterIsInstance<ConflictMarkupEntity>().singleOrNull()
