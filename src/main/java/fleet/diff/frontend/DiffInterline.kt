/*
 * Builds the inline diff view for one changed fragment. createDiffInterline creates a separate
 * editor over the left document and paints changed ranges as interval markup in both editors. It
 * then inserts a DiffInterline, which carries that left editor, into the right editor's layout. It
 * returns a DiffModalEntity that holds the right markup and an optional InlineDiffToolbar, and
 * whose cleanup deletes the left editor and removes the interline. DiffToolbarPopup renders that
 * toolbar and wires its close and revert actions.
 */
package fleet.diff.frontend

import andel.lines.Interline
import andel.lines.LineBasedHeight
import andel.text.TextRange
import fleet.common.document.EditorEntity
import andel.editor.CaretPosition
import andel.intervals.Interval
import andel.intervals.Intervals
import andel.text.textLineAtOffset
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.takeIfExists
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.createAnchor
import fleet.common.document.maybeShared
import fleet.compose.theme.ThemeKey
import fleet.compose.theme.components.modifiers.tooltip
import fleet.compose.theme.components.toolbar.FloatingToolbar
import fleet.compose.theme.components.toolbar.LargeToolbarScope
import fleet.compose.theme.components.toolbar.Separator
import fleet.compose.theme.components.toolbar.Button
import fleet.diff.common.DiffFragment
import fleet.diff.common.DiffFragmentType
import fleet.diff.common.DiffType
import fleet.diff.common.getChanges
import fleet.frontend.LocalPluginScope
import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.components.EditorPopupEntity
import fleet.frontend.editor.createEditor
import fleet.frontend.editor.getLayout
import fleet.frontend.icons.IconKeys
import fleet.frontend.ui.triggers.GitActionId
import fleet.kernel.plugins.PluginScope
import noria.NoriaContext
import noria.model.Action
import noria.model.ActionId
import noria.model.CommonTrigger
import noria.model.buildAction
import noria.model.performAction
import noria.model.components.editor.TextAttributesKey
import noria.model.components.editor.editorScheme
import noria.ui.core.contextActions

/**
 * Interline placed in the right editor's layout. leftFromLine..leftToLineIncluding is the
 * inclusive line span of the left editor it shows, and rightEditorPaintRange is the right-side
 * range painted for the same change.
 */
data class DiffInterline(
  override val binding: Interline.Binding,
  override val height: LineBasedHeight,
  val id: Long,
  val diffModal: DiffModalEntity,
  val leftEditor: EditorEntity,
  val rightEditor: EditorEntity,
  val leftFromLine: Int,
  val leftToLineIncluding: Int,
  val closeable: Boolean,
  val isDeletion: Boolean,
  val rightEditorPaintRange: TextRange,
) : Interline {
  override val focusable: Boolean = true
  override val propagateEvents: Boolean = true
}

/**
 * Runs inside a ChangeScope transaction, and the right editor must already have a layout, because
 * the interline is added through getLayout(rightEditor)!!. withToolbar decides whether an
 * InlineDiffToolbar is created.
 */
fun ChangeScope.createDiffInterline(
  leftFragment: DiffFragment,
  rightFragment: DiffFragment,
  leftDocument: DocumentEntity,
  rightEditor: EditorEntity,
  closeable: Boolean,
  revertible: Boolean,
  withToolbar: Boolean,
): DiffModalEntity {
  // Word-level changes between the two fragments. Each change yields one highlight interval on the
  // left and, unless the fragment is a deletion, one on the right.
  val changes = getChanges(leftFragment, rightFragment)

  // Ids come from the shared EditorLayoutEntity.nextId counter, so this interval's id is not
  // reused by other markup or interlines; it tags the transparent interval over the edit range.
  val leftPaintId = EditorLayoutEntity.nextId.incrementAndGet()
  val fragmentType = leftFragment.type
  val isDeletedFragmentType = fragmentType == DiffFragmentType.DELETED

  // Deleted fragments paint the left text with the deletion color; all other fragment types use
  // the modified-original color.
  val paintAttr = if (isDeletedFragmentType) editorScheme.diffDeleted else editorScheme.diffModifiedOriginal
  // Left markup has three parts: the word-change intervals, a transparent interval over the edit
  // range, and a fixed id 0 interval over the whole paint range.
  val leftIntervals = Intervals.keepingCollapsed<Long, TextAttributesKey>()
    .fromIntervals(changes.map { it.leftRange.toInterval(it.type) })
    .addIntervals(listOf(Interval(leftPaintId, leftFragment.editRange, false, false, editorScheme.transparent)))
    .addIntervals(
      Intervals.fromSingle(
        0L,
        leftFragment.paintRange,
        true,
        true,
        paintAttr
      ).asIterable()
    )

  val rightPaintRange = rightFragment.paintRange
  val rightPaintId = EditorLayoutEntity.nextId.incrementAndGet()
  // A deletion has no right-side text to compare, so its paint range uses the plain text color and
  // no word-level intervals are added.
  val rightPaintAttr = if (isDeletedFragmentType) editorScheme.text else editorScheme.diffModified
  val rightIntervals =
    (if (!isDeletedFragmentType) Intervals.keepingCollapsed<Long, TextAttributesKey>()
    .fromIntervals(changes.map {
      it.rightRange.toInterval(it.type)
    }) else Intervals.keepingCollapsed<Long, TextAttributesKey>().empty())
      .addIntervals(listOf(Interval(rightPaintId, rightFragment.editRange, false, false, editorScheme.transparent),
                           Interval(EditorLayoutEntity.nextId.incrementAndGet(),
                                    rightPaintRange, false, false, rightPaintAttr)))

  // Allocated before the modal is created so that the cleanup lambda can remove exactly this
  // interline later.
  val interlineId = EditorLayoutEntity.nextId.incrementAndGet()
  // Separate editor over the left document with its caret at the fragment start; it exists only to
  // back this interline.
  val leftEditor = createEditor(leftDocument, listOf(CaretPosition(leftFragment.startOffset)), Intervals.empty())
  // Cleanup checks existence first because either editor may already be gone. The left editor is
  // deleted through maybeShared on its document.
  val diffModalEntity = diffModal(rightEditor, rightPaintId, closeable, revertible,
                                  cleanup = {
                                    if (leftEditor.exists()) {
                                      maybeShared(leftEditor.document) {
                                        delete(leftEditor)
                                      }
                                    }
                                    if (rightEditor.exists()) {
                                      getLayout(rightEditor)?.takeIfExists()?.removeInterline(interlineId)
                                    }
                                  })

  // Revert writes the left fragment text over the right fragment's edit range in the right editor,
  // then deletes the modal entity.
  val revertChunk = if (revertible) {
    ApplyChunk(replacement = leftFragment.fragmentText,
               toRange = rightFragment.editRange,
               to = rightEditor,
               cleanup = { delete(diffModalEntity) })
  }
  else {
    null
  }

  // This left markup points to the modal through ownerAttr but is not stored on the modal, unlike
  // the right markup set below.
  new(DiffMarkup) {
    it[EditorComponentEntity.editorAttr] = leftEditor
    it[DiffMarkup.ownerAttr] = diffModalEntity
    it[DocumentComponentEntity.documentAttr] = leftEditor.document
    it[DocumentMarkupEntity.intervalsAttr] = leftIntervals
    it[DocumentMarkupEntity.layerAttr] = 300
    it[DocumentMarkupEntity.debugNameAttr] = "Diff line status"
  }

  // Deletions have no right text, so their toolbar range starts at the paint end; other fragments
  // start at the paint start. Both ranges extend one character past the end, e.g. paint 10..20
  // gives 20..21 or 10..21.
  val toolbarRange = if (isDeletedFragmentType) {
    TextRange(rightPaintRange.end, rightPaintRange.end + 1)
  }
  else {
    TextRange(rightPaintRange.start, rightPaintRange.end + 1)
  }
  val inlineDiffToolbar = if (withToolbar) {
    createDiffInterlineToolbar(rightEditor, toolbarRange, revertChunk, fragmentType)
  }
  else {
    null
  }

  set(diffModalEntity, DiffModalEntity.toolbarAttr, inlineDiffToolbar)
  set(diffModalEntity, DiffModalEntity.markupAttr, new(DiffMarkup) {
    it[EditorComponentEntity.editorAttr] = rightEditor
    it[DiffMarkup.ownerAttr] = diffModalEntity
    it[DocumentComponentEntity.documentAttr] = rightEditor.document
    it[DocumentMarkupEntity.intervalsAttr] = rightIntervals
    it[DocumentMarkupEntity.layerAttr] = 300
    it[DocumentMarkupEntity.debugNameAttr] = "Diff line status"
  })

  val endOffsetExcluding = rightFragment.endOffsetExcluding
  // Deletions anchor at the exclusive end offset, and other fragments at their last character,
  // e.g. an exclusive end of 20 gives 20 or 19.
  val rAnchor = (if (isDeletedFragmentType) endOffsetExcluding else endOffsetExcluding - 1)

  val docText = rightEditor.document.text.view()
  val lastLine = docText.textLineAtOffset(rightEditor.document.text.charCount)
  // Non-deletions always go below the anchor line. A deletion goes below only when its anchor is
  // at or past the end of the final line, and not exactly at an empty final line. For example, a
  // final line ending at 10 with anchor 10 gives BelowLine, while an empty final line at 10 gives
  // AboveLine.
  val binding = if (rAnchor >= lastLine.toCharIncludingSeparator && !(rAnchor == lastLine.toCharIncludingSeparator && lastLine.isEmpty()) || !isDeletedFragmentType) {
    Interline.Binding.BelowLine
  }
  else {
    Interline.Binding.AboveLine
  }

  // Height is the left fragment's line count plus DiffInterlineTopPadding. For startLine 5 and
  // lineCount 3, the shown lines are 5..7.
  val interline = DiffInterline(
    binding,
    height = LineBasedHeight.fromRatio(leftFragment.lineCount) + DiffInterlineTopPadding,
    id = interlineId,
    diffModal = diffModalEntity,
    leftEditor = leftEditor,
    rightEditor = rightEditor,
    leftFromLine = leftFragment.startLine,
    leftToLineIncluding = leftFragment.startLine + leftFragment.lineCount - 1,
    closeable = closeable,
    isDeletion = isDeletedFragmentType,
    rightEditorPaintRange = rightPaintRange
  )
  // The interline is a zero-width interval at rAnchor, keyed by interlineId, which is the id that
  // the cleanup removes.
  getLayout(rightEditor)!!.addInterlines(
    listOf(
      Interval(
        interline.id,
        TextRange(rAnchor, rAnchor),
        false,
        false,
        interline
      )
    )
  )
  return diffModalEntity
}

/**
 * Anchors the toolbar popup at textRange.start in the editor's document. revertChunk is null when
 * the change is not revertible.
 */
fun ChangeScope.createDiffInterlineToolbar(editor: EditorEntity, textRange: TextRange, revertChunk: ApplyChunk?, fragmentType: DiffFragmentType): InlineDiffToolbar {
  val documentEntity = editor.document
  val anchor = createAnchor(documentEntity, textRange.start)
  return new(InlineDiffToolbar) {
    it[InlineDiffToolbar.fragmentTypeAttr] = fragmentType
    it[InlineDiffToolbar.revertChunkAttr] = revertChunk
    it[InlineDiffToolbar.textRangeAttr] = textRange
    it[EditorComponentEntity.editorAttr] = editor
    it[DocumentComponentEntity.documentAttr] = documentEntity
    it[EditorPopupEntity.anchorAttr] = anchor
  }
}

/**
 * Chooses the highlight for one word change. Empty ranges get the empty variants for added and
 * deleted, and transparent for modified; any other DiffType throws.
 */
fun DiffType.toTextAttributeKey(range: TextRange): TextAttributesKey {
  return when (this) {
    DiffType.ADDED -> if (range.isEmpty()) {
      editorScheme.diffAddedEmpty
    }
    else {
      editorScheme.diffAddedWord
    }
    DiffType.DELETED -> if (range.isEmpty()) {
      editorScheme.diffDeletedEmpty
    }
    else {
      editorScheme.diffDeletedWord
    }
    DiffType.MODIFIED -> if (range.isEmpty()) {
      editorScheme.transparent
    }
    else {
      editorScheme.diffModifiedWord
    }
    else -> error("Unreachable")
  }
}


/**
 * Each call draws a new id from the shared counter, so intervals built from the same change list
 * never share an id.
 */
private fun TextRange.toInterval(type: DiffType): Interval<Long, TextAttributesKey> =
  Interval(
    EditorLayoutEntity.nextId.incrementAndGet(),
    start,
    end,
    true,
    true,
    type.toTextAttributeKey(this)
  )


/**
 * Close is always registered as a context action, and revert only when the toolbar has a revert
 * chunk. The buttons below carry only action ids.
 */
@Composable
fun NoriaContext.DiffToolbarPopup(toolbar: InlineDiffToolbar, modifier: Modifier = Modifier) {
  val pluginScope = LocalPluginScope.current
  val revertChunk = toolbar.revertChunk

  FloatingToolbar(modifier.contextActions(buildList {
    closeInterlineAction(pluginScope, toolbar)?.let(::add)
    revertChunkAction(revertChunk, pluginScope)?.let(::add)
  })) {
    ToolbarButton(GitActionId.GitGotoNextChangeInFile.id, Modifier.tooltip(tooltip = "Next Change", actionId = GitActionId.GitGotoNextChangeInFile.id), icon = IconKeys.arrowDown, text = null)
    ToolbarButton(GitActionId.GitGotoPreviousChangeInFile.id, Modifier.tooltip(tooltip = "Previous Change", actionId = GitActionId.GitGotoPreviousChangeInFile.id), icon = IconKeys.arrowUp, text = null)

    // The Revert button and its separator appear only together with the revert action registered
    // above.
    if (revertChunk != null) {
      Separator()
      ToolbarButton(GitActionId.GitInterlineToolbarRevert.id, Modifier.tooltip(tooltip = "Revert Change", actionId = GitActionId.GitInterlineToolbarRevert.id), text = "Revert", icon = null)
    }

    Separator()

    ToolbarButton(GitActionId.GitInterlineToolbarShowDiff.id, Modifier.tooltip(tooltip = "Show Diff", actionId = GitActionId.GitInterlineToolbarShowDiff.id), text = "Diff", icon = null)

    Separator()

    ToolbarButton(GitActionId.GitInterlineToolbarClose.id, Modifier.tooltip(tooltip = "Close", actionId = GitActionId.GitInterlineToolbarClose.id), text = null, icon = IconKeys.close)
  }
}

/**
 * Returns null when there is nothing to revert, so the action is simply not added to the context
 * actions.
 */
private fun revertChunkAction(revertChunk: ApplyChunk?, pluginScope: PluginScope): Action? =
  revertChunk
    ?.let {
      buildAction(GitActionId.GitInterlineToolbarRevert.id, "Revert") {
        callback {
          revertChunkCallback(revertChunk, pluginScope)
        }
      }
    }

private fun revertChunkCallback(revertChunk: ApplyChunk, pluginScope: PluginScope) = revertChunk.apply(pluginScope)

/**
 * Responds to both the ClosePopup and Cancel triggers, and closes the toolbar through
 * CloseInterlineCallback.
 */
private fun closeInterlineAction(pluginScope: PluginScope, toolbar: InlineDiffToolbar): Action =
  buildAction(GitActionId.GitInterlineToolbarClose.id, "Close Toolbar") {
    shortcut(CommonTrigger.ClosePopup)
    shortcut(CommonTrigger.Cancel)
    callback(CloseInterlineCallback(pluginScope, toolbar))
  }

/**
 * Clicking does not call a handler directly; it performs the action id through actionContext.
 */
@Composable
private fun LargeToolbarScope.ToolbarButton(action: ActionId, modifier: Modifier, text: String? = null, icon: ThemeKey<String>? = null) {
  Button(modifier = modifier,
         icon = icon,
         text = text,
         onClick = {
           performAction(actionContext, action)
         })
}
