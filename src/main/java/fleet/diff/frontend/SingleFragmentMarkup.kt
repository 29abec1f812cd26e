package fleet.diff.frontend

import andel.intervals.Interval
import andel.intervals.Intervals
import andel.lines.GutterWidget
import andel.lines.Interline
import andel.lines.LineBasedHeight
import andel.lines.LinesCache
import andel.text.TextRange
import fleet.diff.common.DiffFragment
import fleet.diff.common.DiffType
import fleet.diff.common.getChanges
import fleet.frontend.editor.EditorLayoutEntity
import noria.model.components.editor.MarkupData

/**
 * The markup of one fragment on our side: its lines and changed words painted, its gutter [widget], and, where our side
 * is empty, an interline as high as the lines of the [others] are in their editors ([otherLinesCaches]).
 */
internal fun singleFragmentMarkup(
  f: DiffFragment,
  others: List<DiffFragment>,
  otherLinesCaches: List<LinesCache>,
  colors: MarkupColors,
  widget: GutterWidget?,
): DiffEditorMarkup {
  // Ids come from one shared atomic counter, so no two intervals made here share an id.
  fun nextId() = EditorLayoutEntity.nextId.incrementAndGet()
  val ours = f.lineCount > 0
  val theirs = others.any { it.lineCount > 0 }
  val markup = mutableListOf<Interval<Long, MarkupData>>()
  if (ours) {
    // Our whole fragment is painted, in a colour saying whether any other side also has lines
    // there.
    markup += Interval(nextId(), f.paintRange, true, true, if (theirs) colors.notOnlyOurFragment else colors.onlyOurFragment)
    others.filter { it.lineCount > 0 }.forEach { other ->
      getChanges(f, other).forEach { change ->
        val key = when (change.type) {
          // Deleted words exist only on our side and added ones only on theirs. change.leftRange
          // is our side's range.
          DiffType.DELETED -> colors.onlyOurWord
          DiffType.ADDED -> colors.onlyTheirWord
          else -> colors.notOnlyOurWord
        }
        markup += Interval(nextId(), change.leftRange, true, true, key)
      }
    }
  }
  val interlines = if (!ours && theirs) {
    // The gap is as high as the tallest other side, counting the lines that start inside its
    // fragment. Other fragments of 2 and 3 lines give a 3-line interline.
    val lines = others.zip(otherLinesCaches).maxOf { (other, cache) ->
      cache.linesLayout().lines.count { it.from >= other.startOffset && it.from < other.endOffsetExcluding }
    }
    // below the line before the gap, where the aligned lines cache leaves the room (below the first line at the top)
    val anchor = (f.startOffset - 1).coerceAtLeast(0)
    listOf(Interval<Long, Interline>(nextId(), anchor, anchor, false, false,
                                     DiffFragmentInterline(LineBasedHeight.fromRatio(lines), Interline.Binding.BelowLine, colors.onlyTheirFragment)))
  }
  else emptyList()
  // The gutter widget, if any, is a zero-width interval at the fragment's start.
  return DiffEditorMarkup(
    intervals = Intervals.keepingCollapsed<Long, MarkupData>().fromIntervals(markup),
    interlines = Intervals.keepingCollapsed<Long, Interline>().fromIntervals(interlines),
    gutterWidgets = widget?.let { Intervals.fromSingle(nextId(), TextRange(f.startOffset, f.startOffset), false, false, it) } ?: Intervals.empty(),
  )
}
