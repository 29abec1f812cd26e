/*
 * Renders a diff interline: an embedded view of a range of the left editor's lines, drawn inside
 * the host editor with its own background, text and gutter. renderDiffInterline builds sliced
 * editor data that takes the host's horizontal scroll, minimum width and gutter layout from the
 * meta map, and attaches a gutter extender whose per-line status bar reports hover and hides the
 * interline on click. Hover is shared through the HoveredStatusLine state: the extender writes a
 * line number into it, and isLineInsideDiffRange reads it back against the right editor's paint
 * range to decide whether bars are highlighted. The remaining helpers pick the bar's color,
 * animated width, corner rounding and top inset, then draw it as a rounded outline.
 */
package fleet.diff.frontend

import andel.editor.Editor
import andel.lines.LineBasedHeight
import andel.lines.slice
import andel.text.LineNumber
import andel.text.intersectsStrict
import andel.text.line
import andel.text.lineRange
import andel.text.textLine

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.noriaCollectIsHoveredAsState
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.onClick
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.LayoutDirection

import fleet.common.document.documentFileEntity
import fleet.common.document.mediaType
import fleet.compose.runtime.rememberCell
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.frontend.LocalPluginScope
import fleet.frontend.ui.editor.EditorBackground
import fleet.frontend.ui.editor.EditorForeground
import fleet.frontend.ui.editor.EditorGutter
import fleet.frontend.ui.editor.EditorSettingsKey
import fleet.frontend.ui.editor.GutterExtender
import fleet.frontend.ui.editor.GutterExtenderProvider
import fleet.frontend.ui.editor.dbEditorSettings
import fleet.frontend.ui.editor.editorData
import fleet.frontend.ui.editor.editorModel
import fleet.frontend.ui.editor.lineStatusWidth
import fleet.frontend.ui.editor.lineStatusWidthWithoutHover
import fleet.util.EnumSet
import fleet.util.enumSetOf
import fleet.util.enumSetOfNone
import fleet.util.openmap.BoundedOpenMap

import kotlin.math.roundToInt

import noria.ClosureContext
import noria.NoriaContext
import noria.memo
import noria.model.components.editor.RenderLineNumbers
import noria.ui.components.editor.EditorHorizontalScrollState
import noria.ui.components.editor.EditorMinWidthKey
import noria.ui.components.editor.GutterLayout
import noria.ui.components.editor.HiddenCaretsKey
import noria.ui.components.editor.PaintCurrentLine
import noria.ui.core.ScrollState
import noria.ui.core.boundary
import noria.ui.withModifier

/**
 * Extra height above the first line's status bar; topLineStatusInset turns it into a negative
 * pixel offset, so the bar reaches up into this padding.
 */
val DiffInterlineTopPadding = LineBasedHeight(5L)

@Composable
fun NoriaContext.renderDiffInterline(interline: DiffInterline, meta: BoundedOpenMap<Editor, Any>) {
    val leftEditor = interline.leftEditor
    val pluginScope = LocalPluginScope.current
    // The host must supply its horizontal scroll state in meta; the non-null assertion throws if
    // it is absent.
    val editorScrollState = meta[EditorHorizontalScrollState]!!
    // Keyed on the host state, so the wrapper is rebuilt when the host hands over a different
    // state object; reads always come from the host, so both views scroll together.
    val interlineScrollState = remember(editorScrollState) {
        object : MutableState<ScrollState> {
            /**
             * The destructured setter writes straight to the host state without the content-size
             * check that the value setter applies.
             */
            private val valueSetter: (ScrollState) -> Unit = { editorScrollState.value = it }

            override var value: ScrollState
                get() = editorScrollState.value
                set(value) {
                    // Updates are forwarded only while the content size stays the same
                    if (editorScrollState.value.contentSize == value.contentSize) {
                        editorScrollState.value = value
                    }
                }

            override fun component1(): ScrollState = value

            override fun component2(): (ScrollState) -> Unit = valueSetter
        }
    }

    val gutterLayout = meta[GutterLayout]
    // Editor settings for this file and media type, with line numbers forced on and breakpoints
    // and the file-template and language suggestions turned off.
    val settings = memo {
        dbEditorSettings(
            leftEditor.document.documentFileEntity?.fileAddress,
            leftEditor.document.mediaType,
        ).assoc(EditorSettingsKey(EditorRenderingSettingsKeys.lineNumbers), RenderLineNumbers.On)
            .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.showBreakpoints), false)
            .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.showFileTemplatesSuggestion), false)
            .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.showChooseLanguageSuggestion), false)
    }
    val editorDataCell = rememberCell {
        editorData(
            leftEditor,
            theme,
            settings,
        ).run {
            // Character offsets come from the left document's text: the slice runs from the first
            // character of leftFromLine to the first character of leftToLineIncluding.
            val text = text.view()
            val rangeInterestingFrom = text.textLine(interline.leftFromLine.line).fromChar
            val rangeInterestingUpTo = text.textLine(interline.leftToLineIncluding.line).fromChar
            val linesLayout = linesLayout.slice(rangeInterestingFrom, rangeInterestingUpTo)
            // Meta hides carets, turns off current-line painting, routes horizontal scroll through
            // the wrapper and copies the host's minimum width (asserted present) and gutter layout
            // (only when present).
            copy(
                linesLayout = linesLayout,
                meta = this.meta
                    .assoc(HiddenCaretsKey, true)
                    .assoc(PaintCurrentLine, false)
                    .assoc(EditorHorizontalScrollState, interlineScrollState)
                    .assoc(EditorMinWidthKey, meta[EditorMinWidthKey]!!)
                    .let { if (gutterLayout != null) it.assoc(GutterLayout, gutterLayout) else it }
            )
        }
    }
    val editorModel = remember {
        editorModel(
            leftEditor,
            pluginScope,
            false,
        )
    }
    // HoveredStatusLine may be absent, in which case isLineInsideDiffRange returns false and
    // nothing is highlighted.
    val statusHoveredLine = meta[HoveredStatusLine]
    val isHovered = interline.isLineInsideDiffRange(statusHoveredLine = statusHoveredLine)
    // Height wraps the content, aligned to the bottom; width fills the host row.
    Row(modifier = Modifier.wrapContentHeight(align = Alignment.Bottom).fillMaxWidth()) {
        boundary {
            EditorBackground(
                editorData = editorDataCell,
                editorModel = editorModel,
            )
            // The foreground sits in its own boundary, apart from the background and gutter.
            boundary {
                EditorForeground(
                    editorData = editorDataCell,
                    onNewLimitArea = {},
                )
            }
            EditorGutter(
                editorData = editorDataCell,
                editorModel = editorModel,
                gutterExtenderProvider = interlineGitStatusGutterExtender(
                    isDelete = interline.isDeletion,
                    fromLine = interline.leftFromLine,
                    toLineIncluding = interline.leftToLineIncluding,
                    isEditorDiffLineStatusHovered = isHovered,
                    onEditorLineStatusHoverChange = { isHovered ->
                        statusHoveredLine?.value = if (isHovered) {
                            // Writes the smaller of the two bounds, e.g. from 12 and to 15 gives
                            // 12, from 9 and to 9 gives 9.
                            if (interline.leftFromLine < interline.leftToLineIncluding) {
                                interline.leftFromLine.toLong()
                            } else {
                                interline.leftToLineIncluding.toLong()
                            }
                        } else {
                            // Leaving the bar clears the shared hovered line, so highlights
                            // elsewhere are switched off too.
                            null
                        }
                    },
                    onInterlineHide = { pluginScope.changeAsync { delete(interline.diffModal) } }
                )
            )

        }
    }
}

/**
 * Builds the per-line gutter content: for each visible line it marks first/last position and type,
 * sets up a hover- and click-aware box of full status width and line height, and returns the
 * offset and draw lambda from fullLineStatusRect.
 */
internal fun interlineGitStatusGutterExtender(
    isDelete: Boolean,
    fromLine: Int,
    toLineIncluding: Int,
    isEditorDiffLineStatusHovered: Boolean,
    onEditorLineStatusHoverChange: ClosureContext.(Boolean) -> Unit,
    onInterlineHide: ClosureContext.() -> Unit
): GutterExtenderProvider = GutterExtenderProvider { line ->
    val gutterDiffLine = GutterDiffLineStatus(
        isFirstLine = line.lineNumber == fromLine,
        isLastLine = line.lineNumber == toLineIncluding,
        type = if (isDelete) GutterDiffLineType.DELETED else GutterDiffLineType.ADDED,
    )
    // The status takes the pointer: its hover is reported, a click on it hides the interline
    val interactionSource = remember { MutableInteractionSource() }
    // The effect is keyed on this line's context and forwards changes of the collected hover state
    // to onEditorLineStatusHoverChange.
    LaunchedEffect(this, Unit, HoverChangeEffect(interactionSource.noriaCollectIsHoveredAsState(this), onEditorLineStatusHoverChange, this))
    withModifier(Modifier.onClick(onClick = InterlineHideAction(onInterlineHide, this)).hoverable(interactionSource)
                     .size(lineStatusWidth, line.metrics.totalHeight)) {}
    fullLineStatusRect(
        visibleLine = line,
        gutterDiffLine = gutterDiffLine,
        isHovered = isEditorDiffLineStatusHovered,
        color = getLineStatusColor(isDelete, isEditorDiffLineStatusHovered),
    )
}

/**
 * The line of the right document that holds the start of rightEditorPaintRange; for a deletion it
 * is the line after that.
 */
internal fun DiffInterline.lastLineIndexInsideDiff(): LineNumber =
    rightEditor.document.text.view().lineAt(rightEditorPaintRange.start.toInt())
        .run { if (isDeletion) this + 1.line else this }

private fun DiffInterline.isLineInsideDiffRange(statusHoveredLine: State<Long?>?): Boolean {
    val textView = rightEditor.document.text.view()
    // A hovered value at or past the right document's line count, or no value, yields false before
    // lineRange is called.
    val hoveredLineNumber = statusHoveredLine?.value?.takeIf { it < textView.lineCount.line } ?: return false
    val hoveredLine = textView.lineRange(hoveredLineNumber.line)
    // A deletion matches only the line whose start is one past the paint range end; otherwise the
    // hovered line must strictly intersect the paint range.
    return if (isDeletion) rightEditorPaintRange.end + 1 == hoveredLine.start else rightEditorPaintRange.intersectsStrict(hoveredLine)
}

/**
 * Four theme colors: deleted or modified, each with a brighter hovered variant and an inactive
 * one.
 */
@Composable
internal fun NoriaContext.getLineStatusColor(isDelete: Boolean, isHovered: Boolean): Color =
    when (isDelete) {
        false -> if (isHovered) theme[ThemeKeys.gitDiffBackgroundModified] else theme[ThemeKeys.gitDiffBackgroundModifiedInactive]
        true -> if (isHovered) theme[ThemeKeys.gitDiffBackgroundDeleted] else theme[ThemeKeys.gitDiffBackgroundDeletedInactive]
    }

@Composable
internal fun NoriaContext.fullLineStatusRect(
    visibleLine: GutterExtender.VisibleLine,
    gutterDiffLine: GutterDiffLineStatus,
    isHovered: Boolean,
    color: Color,
): Pair<DpOffset, DrawScope.() -> Unit> {
    // Bar height is the line's full height; the width animates between hovered and resting widths.
    val height = visibleLine.metrics.totalHeight
    val width by animateLineStatusWidth(isHovered)

    val roundingStyle = roundingStyleFor(gutterDiffLine)
    val topInsetPx = LocalDensity.current.topLineStatusInset(visibleLine, gutterDiffLine, DiffInterlineTopPadding)
    // The rect starts at topInsetPx and its height is reduced by it; with an inset of -4 px and a
    // 20 px line it is drawn from y = -4 with height 24, keeping its bottom at 20.
    val lineStatusRect: DrawScope.() -> Unit = {
        drawGitLineStatus(
            roundingStyle,
            color,
            Size(width.toPx(), height.toPx() - topInsetPx),
            Offset(0f, topInsetPx),
        )
    }
    // The zero offset leaves positioning to the draw lambda, which applies the inset itself.
    return Pair(DpOffset.Zero, lineStatusRect)
}

/**
 * A 50 ms tween with no delay, widening the bar to lineStatusWidth on hover and narrowing to
 * lineStatusWidthWithoutHover otherwise.
 */
@Composable
private fun NoriaContext.animateLineStatusWidth(isHovered: Boolean): State<Dp> =
    animateDpAsState(if (isHovered) lineStatusWidth else lineStatusWidthWithoutHover, tween(50, 0))

// Shifts the status of the first line up by the interline top padding
private fun Density.topLineStatusInset(
    line: GutterExtender.VisibleLine,
    status: GutterDiffLineStatus,
    height: LineBasedHeight,
): Float = if (status.isFirstLine) {
    -height.toHeight(line.height.toPx()).roundToInt().toFloat()
} else {
    // Lines other than the first are drawn at their own top.
    0f
}

/**
 * Top corners are never rounded here; the bottom is rounded on the last line, including a range of
 * one line, and the first and middle lines stay square.
 */
private fun roundingStyleFor(gutterDiffLine: GutterDiffLineStatus): EnumSet<LineStatusRounding> = when {
    gutterDiffLine.isFirstLine && gutterDiffLine.isLastLine -> if (gutterDiffLine.type == GutterDiffLineType.DELETED) enumSetOf(LineStatusRounding.Bottom) else enumSetOf(LineStatusRounding.Bottom)
    gutterDiffLine.isFirstLine -> if (gutterDiffLine.type == GutterDiffLineType.DELETED) enumSetOfNone() else enumSetOfNone()
    gutterDiffLine.isLastLine -> enumSetOf(LineStatusRounding.Bottom)
    else -> enumSetOfNone()
}

private fun DrawScope.drawGitLineStatus(
    rounding: EnumSet<LineStatusRounding>,
    color: Color,
    size: Size,
    topLeft: Offset = Offset.Zero,
) {
    // Half the width as radius turns a rounded edge into a full semicircular cap.
    val cornerRadius = size.width / 2
    // Direction is fixed to left-to-right, so start corners are always the left ones.
    val outline = RoundedCornerShape(
        topStart = if (LineStatusRounding.Top in rounding) cornerRadius else 0f,
        topEnd = if (LineStatusRounding.Top in rounding) cornerRadius else 0f,
        bottomStart = if (LineStatusRounding.Bottom in rounding) cornerRadius else 0f,
        bottomEnd = if (LineStatusRounding.Bottom in rounding) cornerRadius else 0f
    ).createOutline(size, LayoutDirection.Ltr, this)
    // The outline is built at the origin and then shifted by topLeft, so a negative y draws above
    // the line's box.
    translate(left = topLeft.x, top = topLeft.y) {
        drawOutline(outline, color)
    }
}
