/*
 * Renders one patch entry of a diff as Compose UI. patchEntryView picks a view by entry kind: a
 * placeholder text, an "identical" note, a single tinted editor, or two editors in a horizontal
 * split. Every editor goes through diffSideEditorView, which wraps it in a focusable box, builds
 * an EditorDataCell from the editor data, scroll state and focus, and hands that cell to a
 * caller-supplied renderer. The split helpers create one scroll state per pane and give each the
 * others through addFollowers. The file also registers the interline and postline renderers for
 * the diff editors.
 */
package fleet.diff.frontend

import andel.text.LineEnding
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fleet.common.document.EditorEntity
import fleet.compose.foundation.LaunchedBackgroundEffect
import fleet.compose.runtime.rememberCell
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.checkbox.CheckboxDefaults
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.textAttrs
import fleet.compose.theme.theme
import fleet.frontend.VcsStatus
import fleet.frontend.interlineRenderer
import fleet.frontend.postlineRenderer
import fleet.frontend.ui.components.confirmationProtectedFocusable
import fleet.frontend.ui.editor.EditorComposable
import fleet.frontend.ui.editor.EditorEntityKey
import fleet.frontend.ui.editor.GutterExtenderProvider
import fleet.kernel.plugins.ContributionScope
import noria.NoriaContext
import noria.StateCell
import noria.memo
import noria.model.components.editor.EditorModel
import noria.model.components.editor.editorScheme
import noria.set
import noria.ui.components.editor.EditorData
import noria.ui.components.editor.GutterSide
import noria.ui.components.editor.InterlineHostKey
import noria.ui.components.editor.createInterlineHostId
import noria.ui.components.split.HorizontalSplit
import noria.ui.components.split.SplitDirection
import noria.ui.components.split.SplitState
import noria.ui.components.split.SplitViewOptions
import noria.ui.components.split.toolSplitViewOptions
import noria.ui.core.ScrollState
import noria.ui.core.boundary
import noria.ui.core.contextActions
import noria.ui.core.focusData
import noria.ui.core.focusState
import noria.ui.layout.OverlayHost

/**
 * Three-pane version of splitScrollState. Only the inner MutableState objects are remembered, so
 * the scroll position survives recomposition while the SplitPartScrollState wrappers and their
 * follower links are rebuilt on each composition.
 */
@Composable
fun NoriaContext.splitScrollState3() : Triple<SplitPartScrollState,SplitPartScrollState,SplitPartScrollState>{
  val left = SplitPartScrollState(remember { mutableStateOf(ScrollState.empty()) })
  val middle = SplitPartScrollState(remember { mutableStateOf(ScrollState.empty()) })
  val right = SplitPartScrollState(remember { mutableStateOf(ScrollState.empty()) })

  // Each pane lists both of the others, giving six links in all. The Triple returns the states in
  // left, middle, right order.
  left.addFollowers(middle, right)
  middle.addFollowers(left, right)
  right.addFollowers(left, middle)
  return Triple(left, middle, right)
}

/**
 * Two-pane variant used by diffView; each state lists the other as its only follower.
 */
@Composable
private fun splitScrollState(): Pair<SplitPartScrollState,SplitPartScrollState> {
  val left = SplitPartScrollState(remember { mutableStateOf(ScrollState.empty()) })
  val right = SplitPartScrollState(remember { mutableStateOf(ScrollState.empty()) })
  left.addFollowers(right)
  right.addFollowers(left)
  return left to right
}

/**
 * The placeholder text is indented by wgap, the same start gap the header text uses.
 */
@Composable
private fun NoriaContext.notRenderableEntryView(wgap: Dp) {
  Row {
    Spacer(Modifier.size(wgap, 10.dp))
    UiText("Diff is not renderable", style = TextStyleKeys.code)
  }
}

/**
 * The header row appears only when the two line endings differ, for example CRLF on one side and
 * LF on the other.
 */
@Composable
private fun identicalEntryView(entry: PatchEntry.Identical, wgap: Dp) {
  patchEntryHeaderView(entry.leftLineEnding, entry.rightLineEnding, wgap)
  Row {
    Spacer(Modifier.size(wgap, 10.dp))
    UiText("Content is identical", style = TextStyleKeys.code)
  }
}


@Composable
private fun oneSidePatchEntryView(entry: PatchEntry.OneSide, focusedElement: StateCell<DeltasViewFocusState?>, wgap: Dp, sidePadding: Dp) {
  // The left ending is passed as null, and patchEntryHeaderView needs both endings to be non-null,
  // so a one-side entry never shows the header.
  patchEntryHeaderView(null, entry.editor.lineEnding, wgap)

  // Added gets the diffAdded key and Removed gets diffDeleted. Any other status gets transparent,
  // which leaves the editor untinted.
  val addedRemovedColor = when (entry.status) {
    VcsStatus.Added -> editorScheme.diffAdded
    VcsStatus.Removed -> editorScheme.diffDeleted
    else -> editorScheme.transparent
  }

  // If the theme gives no background color for the chosen key, a plain Modifier is used and no
  // tint is drawn.
  val backgroundModifier = theme.textAttrs(addedRemovedColor).backgroundColor?.let { Modifier.background(it) } ?: Modifier

  // A single editor needs no followers, so a bare remembered scroll state is enough.
  val scrollStateRef = remember { mutableStateOf(ScrollState.empty()) }

  // No interline host key is passed, so the interlineHostKey default of null is used. The same
  // side padding goes on both edges.
  diffSideEditorView(
    entry.editor,
    GutterSide.Left, scrollStateRef,
    modifier = backgroundModifier,
    focusedElement = focusedElement,
    leftPadding = sidePadding,
    rightPadding = sidePadding,
  ) { editorData, editorModel, gutterSide, contextActions: GutterExtenderProvider? ->
    EditorComposable(editorData, editorModel, gutterSide, null, null, null, contextActions = contextActions)
  }
}

@Composable
private fun diffEntryView(entry: PatchEntry.Diff, focusedElement: StateCell<DeltasViewFocusState?>, wgap: Dp, sidePadding: Dp) {
  patchEntryHeaderView(entry.left.lineEnding, entry.right.lineEnding, wgap)
  // No splitState is passed, so HorizontalSplit receives null and handles the split position
  // itself.
  diffView(
    left = entry.left,
    right = entry.right,
    focusedElement = focusedElement,
    sidePadding = sidePadding
  ) { editorData, editorModel, gutterSide, contextActions: GutterExtenderProvider? ->
    EditorComposable(editorData, editorModel, gutterSide, null, null, null, contextActions = contextActions)
  }
}

/**
 * Starts from the horizontal tool split options and sets the minimum pane size to startPadding
 * plus 2dp; for example, a startPadding of 6dp gives a minimum of 8dp.
 */
@Composable
fun DiffSplitViewOptions(startPadding : Dp = 0.dp): SplitViewOptions {
  return toolSplitViewOptions(SplitDirection.HORIZONTAL).copy(
    minSize = startPadding + 2.dp, leftPadding = 2.dp, rightPadding = 0.dp,
  )
}

@Composable
fun diffView(left: DiffEditorData,
             right: DiffEditorData,
             focusedElement: StateCell<DeltasViewFocusState?>,
             sidePadding: Dp,
             splitState: StateCell<SplitState>? = null,
             editorRenderer: @Composable NoriaContext.(
               editorData: State<EditorData>,
               editorModel: EditorModel,
               gutterSide: GutterSide,
               gutterExtenderProvider: GutterExtenderProvider?,
             ) -> Unit) {
  val (leftScrollState, rightScrollState) = splitScrollState()

  // Both panes get the same key, so interlines from both editors are drawn in the one OverlayHost
  // below, which clips them to its bounds.
  val interlineHostKey = InterlineHostKey(createInterlineHostId())

  OverlayHost(interlineHostKey, modifier = Modifier.clipToBounds()) {
    // Both panes use GutterSide.Left. sidePadding is applied only to the outer edges: as left
    // padding on the left pane and as right padding on the right pane.
    HorizontalSplit(
      state = splitState,
      leftContent = {
        diffSideEditorView(
          left,
          GutterSide.Left,
          scrollState = leftScrollState,
          focusedElement = focusedElement,
          interlineHostKey = interlineHostKey,
          leftPadding = sidePadding,
          editorRenderer = editorRenderer
        )
      },
      rightContent = {
        diffSideEditorView(
          right,
          GutterSide.Left,
          scrollState = rightScrollState,
          focusedElement = focusedElement,
          interlineHostKey = interlineHostKey,
          rightPadding = sidePadding,
          editorRenderer = editorRenderer
        )
      }
    )
  }
}

@Composable
fun diffSideEditorView(
  editor: DiffEditorData,
  gutterSide: GutterSide,
  scrollState: MutableState<ScrollState>,
  modifier: Modifier = Modifier,
  focusedElement: StateCell<DeltasViewFocusState?>,
  interlineHostKey: InterlineHostKey? = null,
  leftPadding: Dp? = null,
  rightPadding: Dp? = null,
  editorRenderer: @Composable NoriaContext.(
    editorData: State<EditorData>,
    editorModel: EditorModel,
    gutterSide: GutterSide,
    gutterExtenderProvider: GutterExtenderProvider?,
  ) -> Unit) {

  // All content sits inside a focusable region named "Diff" with 6dp rounded corners, so the focus
  // checks below refer to this region.
  confirmationProtectedFocusable(name = "Diff", shape = RoundedCornerShape(6.dp)) {

    val meta = editor.data.meta
    // The editor entity may be missing from the metadata. In that case there is no focus
    // subscription and no focus data.
    val editorEntity = meta[EditorEntityKey]

    editorEntity?.let {
      subscribeToEditorFocus(focusedElement, editorEntity)
    }

    // The focus state is read by the cell, so the current line is painted while the editor has focus
    val isFocused = focusState()
    // EditorDataCell(...) is applied to this, the receiver of the cell block. The resulting cell
    // is what editorRenderer receives as its State<EditorData>.
    val cell = rememberCell {
      EditorDataCell(
        editor = editor,
        scrollState = scrollState,
        paintCurrentLine = isFocused.read(),
        interlineHostKey = interlineHostKey,
        leftPadding = leftPadding,
        rightPadding = rightPadding
      )(this)
    }

    // Context actions are added to the caller's modifier, so the tint from oneSidePatchEntryView
    // and the menu apply to the same box.
    val contextMenuModifier = modifier.contextActions(editor.contextActions)
    // Publishing EditorEntityKey in the focus data lets code that reads focus data find out which
    // editor has focus.
    val modifierWithFocusData = if (editorEntity != null) {
      contextMenuModifier.focusData { data ->
        data[EditorEntityKey] = editorEntity
      }
    }
    else {
      contextMenuModifier
    }

    // propagateMinConstraints passes the box's minimum size on to the rendered editor, so the
    // editor fills at least the box.
    Box(
      modifier = modifierWithFocusData,
      propagateMinConstraints = true
    ) {
      editorRenderer(cell, editor.model, gutterSide, editor.gutterExtender)
    }
  }
}

@Composable
fun NoriaContext.patchEntryView(entry: PatchEntry, focusedElement: StateCell<DeltasViewFocusState?>) {
  boundary {
    // The text indent is the checkbox width plus 4dp. The when below covers all four PatchEntry
    // kinds.
    val wgap = CheckboxDefaults.size.width + 4.dp
    val sidePadding = 6.dp
    when (entry) {
      is PatchEntry.NotRenderable -> notRenderableEntryView(wgap)
      is PatchEntry.Identical     -> identicalEntryView(entry, wgap)
      is PatchEntry.OneSide       -> oneSidePatchEntryView(entry, focusedElement, wgap, sidePadding)
      is PatchEntry.Diff          -> diffEntryView(entry, focusedElement, wgap, sidePadding)
    }
  }
}

@Composable
private fun patchEntryHeaderView(leftLineEnding: LineEnding?, rightLineEnding: LineEnding?, textGap: Dp) {
  // The header is shown only when both endings are known and different; equal endings or a null
  // side give no output.
  if (leftLineEnding != null && rightLineEnding != null && leftLineEnding != rightLineEnding) {
    Spacer(Modifier.height(10.dp))
    Row {
      // Both columns take weight 1f and split the row in half. The left name is indented by
      // textGap and the right name by 40dp.
      Row(modifier = Modifier.weight(1f).padding(start = textGap)) {
        UiText(leftLineEnding.name, style = TextStyleKeys.code)
      }
      UiText(rightLineEnding.name,
             style = TextStyleKeys.code,
             modifier = Modifier.weight(1f).padding(start = 40.dp))
    }
    Spacer(Modifier.height(10.dp))
  }
}


@Composable
private fun subscribeToEditorFocus(focusCell: StateCell<DeltasViewFocusState?>, editor: EditorEntity) {
  // focused() is read inside memo, and the effect below is keyed on that value, so it runs again
  // each time focus is gained or lost.
  val focused = memo { noria.ui.core.focused() }

  LaunchedBackgroundEffect(focused) {
    // Only gaining focus writes to the cell. Losing focus never clears it, so the cell keeps the
    // last editor that was focused.
    if (focused) {
      focusCell.set(DeltasViewFocusState.Editor(editor))
    }
  }
}

/**
 * Each interline or postline class is paired with the renderer that draws it in the diff editors.
 */
fun ContributionScope.registerDiffExtensionsForEditor() {
  interlineRenderer(DiffInterline::class, DiffInterlineRenderer)
  postlineRenderer(AddedLinesMarkupPostline::class, PostlineRenderer)
  postlineRenderer(OursPostline::class, OursPostlineRenderer)
  postlineRenderer(TheirsPostline::class, TheirsPostlineRenderer)
}
