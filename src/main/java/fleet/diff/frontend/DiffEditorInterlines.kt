/*
 * Renders two kinds of diff interlines and registers them, together with an inline diff toolbar
 * popup, as editor contributions. Fragment interlines draw a rounded colored surface and can place
 * gutter content in the line-number column. Collapse interlines draw a gray wave. A pointer event
 * on that wave starts a saga over every diff editor. In one change, the saga removes the collapse
 * slice and interline from each editor layout. It then records the hidden text range, found by
 * expandLinesComputeRange, as a new expanded interval on the editor's DiffExpansionHolder.
 */
package fleet.diff.frontend

import andel.editor.Editor
import andel.intervals.Interval
import andel.lines.Interline
import andel.text.TextRange

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.toRect
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.entities

import fleet.compose.theme.surface
import fleet.compose.theme.theme
import fleet.compose.theme.keys.textAttrs
import fleet.frontend.LocalPluginScope
import fleet.frontend.editorPopupRenderer
import fleet.frontend.interlineRenderer
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.layout
import fleet.frontend.ui.editor.EditorEntityKey
import fleet.kernel.change
import fleet.kernel.saga
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.util.openmap.BoundedOpenMap
import fleet.util.singleOrNullOrThrow

import kotlin.math.ceil

import noria.NoriaContext
import noria.ui.components.withMouseInput
import noria.ui.components.editor.EditorData
import noria.ui.components.editor.EditorLineHeightKey
import noria.ui.components.editor.GutterLayout
import noria.ui.components.editor.GutterSide

fun ContributionScope.registerDiffEditorInterlines(pluginScope: PluginScope) {
  interlineRenderer(DiffFragmentInterline::class) { interline, meta -> renderDiffFragmentInterline(interline, meta) }
  interlineRenderer(CollapseInterline::class) { interline, meta -> renderCollapseInterline(interline, meta) }
  editorPopupRenderer(InlineDiffToolbar, EditorPopupFactory(pluginScope))
}

/**
 * The clip keeps the content rect grown by shadowOffset on the left, right and bottom, but the top
 * edge stays at 0, so any shadow above is cut. For example, a 100x20 size with offset 4 is clipped
 * to x from -4 to 104 and y from 0 to 24.
 */
internal fun Modifier.cutTop(shadowOffset: Float): Modifier = drawWithContent {
  val outerRect = size.toRect().inflate(shadowOffset)
  clipRect(outerRect.left, 0f, outerRect.right, outerRect.bottom, ClipOp.Intersect) {
    this@drawWithContent.drawContent()
  }
}


@Composable
internal fun NoriaContext.renderDiffFragmentInterline(
  interline: DiffFragmentInterline,
  meta: BoundedOpenMap<Editor, Any>,
) {
  // When the theme gives no background color, no padding or surface is added, and the box only
  // fills its space.
  val diffAttrs = theme.textAttrs(interline.color)
  val colorToFill = diffAttrs.backgroundColor
  val layout = meta[GutterLayout]!!
  Box(Modifier
        .let {
          if (colorToFill != null) {
            it
              .padding(start = 6.dp, end = 6.dp)
              .surface(
                color = colorToFill,
                elevation = Dp.Hairline,
                borderColor = diffAttrs.decoration?.borderColor ?: Color.Transparent,
                shape = RoundedCornerShape(4.dp, 4.dp, 4.dp, 4.dp))
          }
          else it
        }
        .fillMaxSize()) {
    val gutterContent = interline.gutterContent
    if (gutterContent != null) {
      // Both GutterLayout and EditorLineHeightKey must be present in meta, or the force-unwraps
      // throw.
      val lineHeight = meta[EditorLineHeightKey]!!
      // The column offsets subtract 6.dp to match the horizontal padding of the surface. The top
      // inset is a fraction of a line: a ratio of 0.5 with a 20dp line gives 10dp.
      Box(Modifier
            .align(when (layout.side) {
                     GutterSide.Left -> Alignment.TopStart
                     GutterSide.Right -> Alignment.TopEnd
                   })
            .absolutePadding(
              left = layout.lineNumberColumnLeftOffset - 6.dp,
              top = lineHeight * interline.topPadding.toRatio(),
              right = layout.lineNumberColumnRightOffset - 6.dp)
            .size(width = layout.lineNumberColumnWidth, height = lineHeight),
          contentAlignment = when (layout.side) {
            // Content sits against the side of the column that faces away from the gutter side.
            GutterSide.Left -> Alignment.CenterEnd
            GutterSide.Right -> Alignment.CenterStart
          }) {
        gutterContent(meta)
      }
    }
  }
}

@Composable
internal fun NoriaContext.renderCollapseInterline(
  interline: CollapseInterline,
  meta: BoundedOpenMap<Editor, Any>,
) {
  val pluginScope = LocalPluginScope.current
  // When render is false, nothing is drawn and no input handler is attached.
  if (interline.render) {
    // The event itself is ignored, so the handler does not check the pointer event type before
    // expanding.
    withMouseInput(onPointerEvent = { _ ->
      val allEditors = meta[DiffEditorsDataKey]!!
      val allEditorEntities = allEditors.map {
        it.meta[EditorEntityKey]!!
      }.toTypedArray()
      pluginScope.saga(*allEditorEntities) {
        interline.expandLines(allEditors)
      }
    }) {
      Box(Modifier.fillMaxSize().drawBehind {
        drawPath(wave(size, 8.dp, 2.dp), Color.Gray, style = Stroke(width = 1.dp.toPx()))
      })
    }
  }
}

internal suspend fun CollapseInterline.expandLines(
  editorsData: List<EditorData>,
) {
  val interline = this
  // A single change applies the removals and expansions for every editor together.
  change {
    for (editorData in editorsData) {
      val editorEntity = editorData.meta[EditorEntityKey]!!
      val editorLayout = editorEntity.layout
      // Without a layout, only the expansion holder is updated.
      if (editorLayout != null) {
        editorLayout.removeSlice(interline.sliceId)
        editorLayout.removeInterline(interline.sliceId)
      }
      // If a holder is found, a new interval with a fresh id from EditorLayoutEntity.nextId and
      // the computed range is added to its expanded intervals.
      EditorComponentEntity.editorAttr.entities(editorEntity).filterIsInstance<DiffExpansionHolder>().singleOrNullOrThrow()?.let { diffExpansion ->
        diffExpansion[DiffExpansionHolder.expandedAttr] = diffExpansion.expanded.addIntervals(
          listOf(Interval(EditorLayoutEntity.nextId.incrementAndGet(),
                          expandLinesComputeRange(interline, editorData), false, false, Unit)))
      }
    }
  }
}

/**
 * The wave starts half a step left of the bounds at y = amplitude. Each step is a quadratic curve
 * whose control point is offset by twice the amplitude, alternating in sign, so the line swings
 * between 0 and 2 times the amplitude. At density 1 with an 8dp period, stepLen is 4px. A width of
 * 100 then gives ceil(26) = 26 steps, covering -2 to 102px.
 */
private fun Density.wave(size: Size, period: Dp, amplitude: Dp): Path {
  val stepLen = period.toPx() / 2f
  val stepHeight = amplitude.toPx()
  val steps = ceil(size.width / stepLen + 1).toInt()
  return Path().apply {
    moveTo(-stepLen / 2, stepHeight)
    repeat(steps) {
      val coef = if (it % 2 == 0) 1 else -1
      relativeQuadraticBezierTo(stepLen / 2f, 2f * stepHeight * coef, stepLen, 0f)
    }
  }
}

// Text range hidden behind the collapse interline: below its line up to the end of text,
// or above it, starting after the preceding collapse interline.
private fun expandLinesComputeRange(interline: CollapseInterline, editorData: EditorData): TextRange {
  // The interline must still exist under its sliceId, or the force-unwrap throws.
  val baseInterval = editorData.interlines.findById(interline.sliceId)!!
  val begin: Long
  val end: Long
  if (interline.binding == Interline.Binding.BelowLine) {
    begin = baseInterval.to
    end = editorData.text.charCount
  }
  else {
    // The preceding collapse interline is found only by the id one less than sliceId. For example,
    // with sliceId 7, interline 6 ending at 120 and the base starting at 300, the range is 120 to
    // 300. Without such an interline, the range starts at 0.
    val boundingInterval = editorData.interlines.asIterable().firstOrNull {
      it.id == interline.sliceId - 1 && it.data is CollapseInterline
    }
    begin = boundingInterval?.to ?: 0
    end = baseInterval.from
  }
  return TextRange(begin, end)
}
