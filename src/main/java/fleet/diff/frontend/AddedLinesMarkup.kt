/*
 * Builds and looks up editor markup that highlights lines added by a diff fragment in the
 * right-hand editor. createAddedLinesMarkup creates a diff modal, attaches to it a DiffMarkup
 * holding two intervals, and can add a toolbar and a revert action. findDiffMarkup later finds
 * that markup by checking which of its intervals overlap a text range.
 */
package fleet.diff.frontend

import andel.intervals.Interval
import andel.intervals.Intervals
import andel.text.TextRange
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.EditorEntity
import fleet.diff.common.DiffFragment
import fleet.diff.common.DiffFragmentType
import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.EditorLayoutEntity
import noria.model.components.editor.editorScheme

/**
 * Returns the first DiffMarkup on this editor with any interval overlapping range, or null when
 * none does.
 */
fun findDiffMarkup(editor : EditorEntity, range : TextRange): DiffMarkup? =
  entities(EditorComponentEntity.editorAttr, editor).filterIsInstance<DiffMarkup>().find { markup ->
    markup.intervals!!.query(range.start, range.end).any()
  }


fun ChangeScope.createAddedLinesMarkup(
  fragment: DiffFragment,
  rightEditor: EditorEntity,
  closeable: Boolean,
  revertible: Boolean,
  withToolbar: Boolean,
): DiffModalEntity {
  // This one id is both the modal's anchor and the id of the transparent interval over editRange,
  // which links the modal to that text.
  val anchor = EditorLayoutEntity.nextId.incrementAndGet()
  val diffModal = diffModal(rightEditor, anchor, closeable, revertible)
  val paintRange = fragment.paintRange
  // ApplyChunk's replacement defaults to empty, so reverting deletes the added text from the right
  // editor and then deletes the modal in the same change.
  val applyChunk = if (revertible) {
    ApplyChunk(
      toRange = fragment.editRange,
      to = rightEditor,
      cleanup = { changeScope -> changeScope.delete(diffModal) },
    )
  }
  else {
    null
  }
  set(diffModal, DiffModalEntity.markupAttr, new(DiffMarkup) {
    it.set(DocumentComponentEntity.documentAttr, rightEditor.document)
    it.set(EditorComponentEntity.editorAttr, rightEditor)
    it.set(DiffMarkup.ownerAttr, diffModal)
    // Painted background of the added lines, plus an anchor interval for the modal.
    it.set(DocumentMarkupEntity.intervalsAttr, Intervals.fromIntervals(listOf(
      Interval(EditorLayoutEntity.nextId.incrementAndGet(), paintRange, true, true, editorScheme.diffAdded),
      Interval(anchor, fragment.editRange, false, false, editorScheme.transparent),
    )))
    set(diffModal, DiffModalEntity.toolbarAttr, if (withToolbar) {
      createDiffInterlineToolbar(
        rightEditor,
        paintRange,
        applyChunk,
        DiffFragmentType.ADDED,
      )
    }
    else {
      null
    })
    it.set(DocumentMarkupEntity.layerAttr, -70)
    it.set(DocumentMarkupEntity.debugNameAttr, "Added Lines Markup")
  })
  return diffModal
}
