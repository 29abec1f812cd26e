package fleet.diff.frontend

import andel.editor.EditorScrollKind
import andel.text.line
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.takeIfExists
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.diff.common.DiffFragment
import fleet.diff.common.DiffFragmentType
import fleet.diff.common.buildDiffSlices
import fleet.diff.common.buildSideBySideDiff
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.EditorModalityPlace
import fleet.frontend.editor.createEditor
import fleet.frontend.editor.layout
import fleet.frontend.editor.scrollTo
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.collectMatches
import fleet.kernel.rete.matchesFlow
import fleet.kernel.rete.query
import kotlinx.coroutines.flow.drop

/**
 * Context amount passed to buildDiffSlices in createInlineDiff, so the editor keeps this much
 * unchanged text around each change.
 */
private const val InlineDiffContext = 1L

fun ChangeScope.diffModal(editor: EditorEntity,
                          id: Long,
                          closeable: Boolean,
                          revertible: Boolean,
                          cleanup: ((ChangeScope) -> Unit)? = null): DiffModalEntity {
  val diffModal = new(DiffModalEntity) {
    it[DiffModalEntity.editorAttr] = editor
    it[DiffModalEntity.closeableAttr] = closeable
    it[DiffModalEntity.revertibleAttr] = revertible
    it[DiffModalEntity.intervalIdAttr] = id
    it[DiffModalEntity.cleanupAttr] = cleanup
  }
  // Only closeable modals are registered with the editor layout as interline modals.
  if (closeable) {
    editor.layout?.registerModalEntity(this, diffModal, EditorModalityPlace.Interline)
  }
  return diffModal
}

internal fun ContributionScope.watchDiffModal(pluginScope: PluginScope) {
  worker("update diff modal when diff updated") {
    each(DiffModalEntity).launchOnEach { diffModal ->
      // the first match reflects the current state, only later changes are of interest
      query(WatchDiffModalFragments(diffModal)).matchesFlow().drop(1).collectMatches { WatchDiffModalUpdate(diffModal)(this, it) }
    }
  }
}

fun ChangeScope.toggleDiffAtLine(documentDiff: DocumentDiff,
                                 rightEditor: EditorEntity,
                                 lineNumber: Int,
                                 closeable: Boolean,
                                 revertible: Boolean = true,
                                 withToolbar: Boolean = true) {
  rightEditor.takeIfExists()?.let { editor ->
    val view = editor.document.text.view()
    // A line number past the last line maps to the end of the text, so it can still hit a trailing
    // fragment.
    val offset = if (lineNumber < view.lineCount) view.lineStartOffset(lineNumber.line) else view.charCount
    toggleDiffAtOffset(documentDiff, editor, offset, closeable, revertible, withToolbar)
  }
}

fun ChangeScope.toggleDiffAtOffset(documentDiff: DocumentDiff,
                                   rightEditor: EditorEntity,
                                   offset: Long,
                                   closeable: Boolean,
                                   revertible: Boolean = true,
                                   withToolbar: Boolean = true) {
  // If no fragment covers the offset, nothing is toggled.
  documentDiff.queryByRightOffset(offset)?.let { (left, right) ->
    val created = toggleDiff(documentDiff, left, right, rightEditor, closeable, revertible, withToolbar)
    // Scroll only when a diff was opened, not when an existing one was closed.
    if (created) {
      rightEditor.layout?.let { layout ->
        scrollTo(layout, right.startOffset, right.endOffsetExcluding, EditorScrollKind.Smallest, EditorScrollKind.Padded(2, 2), force = true)
      }
    }
  }
}

fun ChangeScope.toggleDiff(documentDiff: DocumentDiff,
                           leftFragment: DiffFragment,
                           rightFragment: DiffFragment,
                           rightEditor: EditorEntity,
                           closeable: Boolean,
                           revertible: Boolean = true,
                           withToolbar: Boolean): Boolean {
  // Toggle: if markup already covers the fragment's paint range, remove it and return false.
  // Otherwise try to create it and return true, whatever the fragment type.
  return findDiffMarkup(rightEditor, rightFragment.paintRange)
    ?.also {
      // Deleting the owner removes the whole shown diff, not only the markup.
      delete(it.owner)
    }
    ?.let {
      false
    } ?: run {
    // Added fragments have nothing on the left to show. Other changed types show the left fragment
    // taken from the old document.
    when (rightFragment.type) {
      DiffFragmentType.UNCHANGED -> {
        null
      }
      DiffFragmentType.ADDED -> {
        createAddedLinesMarkup(rightFragment, rightEditor, closeable, revertible, withToolbar)
      }
      else -> {
        createDiffInterline(
                            leftFragment,
                            rightFragment,
                            documentDiff.oldDocument,
                            rightEditor,
                            closeable,
                            revertible,
                            withToolbar)
      }
    }?.also {
      // Linking the diff lets watchDiffModal rebuild this modal when the diff's right-side
      // fragments change.
      it[DiffModalEntity.diffAttr] = documentDiff
    }
    true
  }
}

suspend fun createInlineDiff(oldDocument: DocumentEntity,
                             newDocument: DocumentEntity,
                             closeable: Boolean,
                             scrollToMainCaret: Boolean = true): EditorEntity {
  // Both diff and slices are computed before the transaction opens.
  val diff = buildSideBySideDiff(oldDocument.text, newDocument.text)
  val slices = buildDiffSlices(diff.queryRight(oldDocument.text, newDocument.text).toList(), newDocument.text, InlineDiffContext)
  return change {
    val documentDiff = new(DocumentDiffEntity) {
      it[DocumentDiffEntity.documentAttr] = newDocument
      it[DocumentDiffEntity.oldDocumentAttr] = oldDocument
      it[DocumentDiffEntity.diffAttr] = diff
    }
    val editor = createEditor(newDocument, emptyList())
    // The slices limit the editor to changed regions plus InlineDiffContext.
    editor.layout!!.setSlices(this@change, slices)
    if (!scrollToMainCaret) {
      // Clearing the pending scroll command keeps the editor from scrolling to the main caret.
      editor.layout!![EditorLayoutEntity.scrollCommandAttr] = null
    }
    // The editor is new and has no markup yet, so every fragment is toggled open.
    diff.query(oldDocument.text, newDocument.text).forEach { (left, right) ->
      toggleDiff(documentDiff, left, right, editor, closeable, withToolbar = true)
    }
    editor
  }
}
