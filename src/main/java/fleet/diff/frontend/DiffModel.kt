/*
 * Builds the editor data for each side of a diff view and the markup that highlights and collapses
 * its regions. diffEditorData adjusts the settings for diff use, adds the entity's own diff markup
 * to the rendered editor data and settles a line ending. patchEntry sorts a pair of sides into not
 * renderable, one-sided, identical or a real diff. For a real diff, connect links the two sides so
 * each holds the other's data and a save action. makeTwoSideDiffMarkup walks paired fragments to
 * build highlight markup with mirrored colours. When collapsing is on, it also builds matching
 * slices whose ids are shared across both sides, so collapsed regions line up.
 */
package fleet.diff.frontend

import andel.editor.Editor
import andel.intervals.Interval
import andel.lines.GutterWidget
import andel.lines.Interline
import andel.text.LineEnding
import andel.text.Text
import andel.text.TextLines
import andel.text.charSequence
import andel.text.textLines

import androidx.compose.runtime.Composable

import com.jetbrains.rhizomedb.entities

import fleet.common.document.guessOriginalLineEnding
import fleet.common.document.locationFileAddress
import fleet.common.document.mediaType
import fleet.compose.theme.theme
import fleet.diff.common.DiffFragment
import fleet.diff.common.SideBySideDiff
import fleet.diff.common.buildDiffSlices
import fleet.frontend.VcsStatus
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.EditorFromEntity
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.frontend.navigation.ContextDirectory
import fleet.frontend.ui.editor.EditorEntityKey
import fleet.frontend.ui.editor.EditorSettingsKey
import fleet.frontend.ui.editor.GutterExtenderProvider
import fleet.frontend.ui.editor.dbEditorSettings
import fleet.frontend.ui.editor.editorData
import fleet.frontend.ui.editor.editorModel
import fleet.frontend.ui.editor.subscribeToDaemon
import fleet.frontend.ui.triggers.GitActionId
import fleet.kernel.plugins.PluginScope
import fleet.util.openmap.BoundedOpenMap

import noria.NoriaContext
import noria.memo
import noria.model.CommonTrigger
import noria.model.buildAction
import noria.model.components.editor.EditorSettingsDomain
import noria.model.components.editor.editorScheme

@Composable
fun NoriaContext.maybeDiffEditorData(
    pluginScope: PluginScope,
    editorEntity: DiffEditorEntity?,
    gutterExtender: GutterExtenderProvider? = null
): DiffEditorData? {
  // A null entity yields null, so diffEditorData runs only for sides that exist.
  return editorEntity?.let { diffEditorData(pluginScope, it, gutterExtender) }
}

@Composable
fun NoriaContext.diffEditorData(
    pluginScope: PluginScope,
    editorEntity: DiffEditorEntity,
    gutterExtender: GutterExtenderProvider? = null
): DiffEditorData {
  subscribeToDaemon(editorEntity.editor)
  // The memo keys are the entity and the extender, so the settings are rebuilt only when one of
  // them changes. Each assoc replaces the value read from dbEditorSettings. Line status is shown
  // only when a gutter extender is given, and active-line highlighting is always forced on.
  val settings: BoundedOpenMap<EditorSettingsDomain, Any> = memo(editorEntity, gutterExtender) {
    dbEditorSettings(editorEntity.document.locationFileAddress, editorEntity.document.mediaType)
      .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.showBreakpoints), false)
      .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.showFoldings), false)
      .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.showScrollbarMarks), false)
      .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.showFileDetails), false)
      .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.showFileTemplatesSuggestion), false)
      .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.showChooseLanguageSuggestion), false)
      .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.showFloatingDebugPanel), false)
      .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.showLineStatus), gutterExtender != null)
      .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.activeLineHighlightEnabled), true)
  }
  val data = editorData(editor = editorEntity.editor, theme = theme, settings = settings)
  val model = editorModel(editorEntity.editor, pluginScope, false)

  // The entity's diff intervals, gutter widgets and interlines are added after the ones editorData
  // produced, so both sets render.
  val addedAnnotations = data.copy(
      markup = data.markup.plus(editorEntity.markup.intervals),
      gutterWidgets = data.gutterWidgets.plus(editorEntity.markup.gutterWidgets),
      interlines = data.interlines.plus(editorEntity.markup.interlines)
  )

  // A line ending stored on the entity wins; otherwise it is guessed from the document's current
  // text.
  return DiffEditorData(
      data = addedAnnotations,
      model = model,
      lineEnding = editorEntity.lineEnding ?: guessOriginalLineEnding(editorEntity.document.text.view().charSequence),
      gutterExtender = gutterExtender
  )
}

/**
 * Context size passed to buildDiffSlices for both sides.
 */
private const val DiffContext: Long = 3L

fun connect(left: DiffEditorData, right: DiffEditorData): DiffEditorData =
    connect(left, listOf(right))

/**
 * The save action is built only when at least one other side has a writable document. It saves
 * those other sides' entities, never our own. Sides whose meta lacks EditorEntityKey are skipped.
 */
fun connect(our: DiffEditorData, theirs: List<DiffEditorData>): DiffEditorData {
  val theirsEntities = theirs.mapNotNull { it.data.meta[EditorEntityKey] }
  val writableEntities = theirsEntities.filter { it.document.writable }
  val actions = if (writableEntities.isNotEmpty()) listOf(
      buildAction(GitActionId.GitSaveFile.id, "Save File") {
        shortcut(CommonTrigger.SaveFile)
        val directory = optional(ContextDirectory)
        callback(SaveEditorsAction(directory, writableEntities))
      }
  ) else emptyList()

  // The list holds the other sides first and our data last; connect(left, right) stores
  // [right.data, left.data] on left.
  val enrichedMeta = our.data.meta.assoc(DiffEditorsDataKey, theirs.map(DiffEditorData::data) + our.data)
  return our.copy(data = our.data.copy(meta = enrichedMeta), contextActions = actions)
}

@Composable
fun NoriaContext.patchEntry(
    pluginScope: PluginScope,
    left: DiffEditorEntity?,
    right: DiffEditorEntity?,
    diff: SideBySideDiff?
): PatchEntry =
    patchEntry(
        maybeDiffEditorData(pluginScope, left),
        maybeDiffEditorData(pluginScope, right),
        diff?.isEmpty() ?: false
    )

////////////////////////////////////////////////////////////////////////////
//
// Diff Data
//
///////////////////////////////////////////////////////////////////////////

private val leftMarkupColors = MarkupColors(
    onlyOurFragment = editorScheme.diffDeleted,
    notOnlyOurFragment = editorScheme.diffModified,
    onlyTheirFragment = editorScheme.diffAdded,
    onlyOurWord = editorScheme.diffDeletedWord,
    onlyTheirWord = editorScheme.diffAddedEmpty,
    notOnlyOurWord = editorScheme.diffModifiedWord
)

/**
 * Mirrors leftMarkupColors: content only on this side counts as added here but as deleted on the
 * left, while shared changes use the modified colours on both sides.
 */
private val rightMarkupColors = MarkupColors(
    onlyOurFragment = editorScheme.diffAdded,
    notOnlyOurFragment = editorScheme.diffModified,
    onlyTheirFragment = editorScheme.diffDeleted,
    onlyOurWord = editorScheme.diffAddedWord,
    onlyTheirWord = editorScheme.diffDeletedEmpty,
    notOnlyOurWord = editorScheme.diffModifiedWord
)

/**
 * The order of checks matters. Both-null is ruled out first, so right!! in the next branch cannot
 * fail. Identical is chosen only when both sides exist and the diff is empty. A null diff passed
 * to the composable overload counts as non-empty and leads to Diff.
 */
fun patchEntry(left: DiffEditorData?, right: DiffEditorData?, diffIsEmpty: Boolean): PatchEntry {
  return when {
    left == null && right == null -> PatchEntry.NotRenderable
    left == null -> PatchEntry.OneSide(right!!, VcsStatus.Added)
    right == null -> PatchEntry.OneSide(left, VcsStatus.Removed)
    diffIsEmpty -> PatchEntry.Identical(left.lineEnding, right.lineEnding)
    else -> PatchEntry.Diff(left = connect(left, right), right = connect(right, left))
  }
}

/**
 * Fragments are paired by index through zip, which stops at the shorter list. Each side's markup
 * uses its own colour set and the other editor's line cache.
 */
fun makeTwoSideDiffMarkup(
    leftFragments: List<DiffFragment>,
    rightFragments: List<DiffFragment>,
    leftEditor: Editor,
    rightEditor: Editor,
    leftWidgetBuilder: ((DiffFragment, DiffFragment) -> GutterWidget?)? = null,
    rightWidgetBuilder: ((DiffFragment, DiffFragment) -> GutterWidget?)? = null,
    settings: DiffEditorSettings
): Pair<DiffEditorMarkup, DiffEditorMarkup> {
  var leftMarkup = DiffEditorMarkup()
  var rightMarkup = DiffEditorMarkup()

  leftFragments.asSequence().zip(rightFragments.asSequence())
      .forEach { (leftFragment, rightFragment) ->
        leftMarkup = leftMarkup.append(
            singleFragmentMarkup(
                f = leftFragment,
                others = listOf(rightFragment),
                otherLinesCaches = listOf(rightEditor.layout.linesCache),
                colors = leftMarkupColors,
                widget = leftWidgetBuilder?.invoke(leftFragment, rightFragment)
            )
        )
        // Both widget builders receive the pair in (left, right) order, not as (ours, theirs).
        rightMarkup = rightMarkup.append(
            singleFragmentMarkup(
                f = rightFragment,
                others = listOf(leftFragment),
                otherLinesCaches = listOf(leftEditor.layout.linesCache),
                colors = rightMarkupColors,
                widget = rightWidgetBuilder?.invoke(leftFragment, rightFragment)
            )
        )
      }
  // Collapsing is applied only when the setting is on. Both sides get interlines, but only the
  // right side's are created with render = true.
  if (settings.collapseEqualFragments) {
    val (leftSlices, rightSlices) = buildSlices(
        leftEditor,
        rightEditor,
        leftFragments,
        rightFragments
    )
    // A single fresh id is used for the trailing pad interline on both sides, so the two padding
    // entries match.
    val lastId = EditorLayoutEntity.nextId.incrementAndGet()
    leftMarkup = leftMarkup.setSlices(
        collapseInterlines(leftEditor.document.text, leftSlices, render = false, lastId),
        leftSlices
    )
    rightMarkup = rightMarkup.setSlices(
        collapseInterlines(rightEditor.document.text, rightSlices, render = true, lastId),
        rightSlices
    )
  }

  return Pair(leftMarkup, rightMarkup)
}

/**
 * The result is always a two-element list: left slices, then right slices.
 */
private fun buildSlices(
    leftEditor: Editor,
    rightEditor: Editor,
    leftFragments: List<DiffFragment>,
    rightFragments: List<DiffFragment>
): List<List<Interval<Long, Unit>>> {
  val leftSlices = buildDiffSlices(
      fragments = leftFragments,
      text = leftEditor.document.text,
      context = DiffContext,
      expandedIntervals = leftEditor.getExpandedIntervals(),
  )
  val rightSlices = buildDiffSlices(
      fragments = rightFragments,
      text = rightEditor.document.text,
      context = DiffContext,
      expandedIntervals = rightEditor.getExpandedIntervals(),
  )
  // zip pairs the slices by index, and each pair gets one new id on both sides so corresponding
  // collapsed regions share an id. Any unpaired extra slices are dropped.
  val (left, right) = leftSlices.zip(rightSlices)
      .map { (leftSlice, rightSlice) ->
        val id = EditorLayoutEntity.nextId.incrementAndGet()
        Interval(id, leftSlice.first, leftSlice.last, false, false, Unit) to Interval(id, rightSlice.first, rightSlice.last, false, false, Unit)
      }
      .unzip()
  return listOf(left, right)
}

private fun collapseInterlines(text: Text, slices: List<Interval<Long, Unit>>, render: Boolean, padLastId: Long): List<Interval<Long, Interline>> {
  val lines = text.view().textLines(false)
  val padFirst = shouldPadFirst(slices, lines)
  val interlines = slices.mapIndexedNotNull { i, slice ->
    if (padFirst || i > 0) {
      Interval<Long, Interline>(slice.id, slice.from, slice.to, false, false, CollapseInterline(Interline.Binding.AboveLine, render, slice.id))
    }
    else {
      null
    }
  }.toMutableList()
  if (shouldPadLast(slices, lines)) {
    interlines.add(Interval(padLastId, slices.last().from, slices.last().to, false, false, CollapseInterline(Interline.Binding.BelowLine, render, padLastId)))
  }
  return interlines
}

/**
 * False when there are no slices; otherwise true when the first slice starts after the first line.
 */
private fun shouldPadFirst(slices: List<Interval<Long, Unit>>, lines: TextLines) =
    slices.firstOrNull()?.let { first -> !lines.atCharOffset(first.from).isFirstLine } ?: false

/**
 * False when there are no slices; otherwise true when the last slice ends before the last line.
 */
private fun shouldPadLast(slices: List<Interval<Long, Unit>>, lines: TextLines) =
    slices.lastOrNull()?.let { last -> !lines.atCharOffset(last.to).isLastLine } ?: false

/**
 * Only editors backed by an entity can report expansions; any other editor, or an entity with no
 * DiffExpansionHolder, yields an empty list. Each expanded interval becomes an inclusive LongRange
 * from its from to its to.
 */
private fun Editor.getExpandedIntervals(): List<LongRange> {
  return (this as? EditorFromEntity)
      ?.editor
      ?.let { editorEntity ->
        entities(EditorComponentEntity.editorAttr, editorEntity)
            .filterIsInstance<DiffExpansionHolder>()
            .let { holders ->
              // at most one expansion holder may be attached to an editor
              require(holders.size <= 1) { "Collection contains more than one matching element: ${holders[0]}, ${holders[1]}" }
              // The require above throws if two or more holders are found, so this returns null
              // only when there is none.
              holders.singleOrNull()
            }
            ?.expanded
            ?.asIterable()
            ?.map { LongRange(it.from, it.to) }
      } ?: emptyList()
}
