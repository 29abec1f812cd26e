/*
 * Holds a diff editor's markup as immutable interval sets over Long offsets: highlights,
 * interlines, gutter widgets, slice interlines and slices. Every method returns a new copy rather
 * than changing this one. Text edits go through edit so all layers move together with the
 * document.
 */
package fleet.diff.frontend

import andel.intervals.Interval
import andel.intervals.Intervals
import andel.lines.GutterWidget
import andel.lines.Interline
import andel.operation.Operation

import noria.model.components.editor.MarkupData

data class DiffEditorMarkup(
  val intervals: Intervals<Long, MarkupData> = Intervals.empty(),
  val interlines: Intervals<Long, Interline> = Intervals.empty(),
  val gutterWidgets: Intervals<Long, GutterWidget> = Intervals.empty(),
  val sliceInterlines: Intervals<Long, Interline> = Intervals.empty(),
  val slices: Intervals<Long, Any> = Intervals.empty(),
) {
  /**
   * Every layer takes the same operation, so a layer left out would keep offsets for the text
   * before the edit.
   */
  fun edit(operation: Operation): DiffEditorMarkup = copy(
    intervals = intervals.edit(operation),
    interlines = interlines.edit(operation),
    gutterWidgets = gutterWidgets.edit(operation),
    sliceInterlines = sliceInterlines.edit(operation),
    slices = slices.edit(operation),
  )

  // Slice interlines of both sides are not carried over
  fun append(other: DiffEditorMarkup): DiffEditorMarkup = DiffEditorMarkup(
    intervals.addIntervals(other.intervals.asIterable()),
    interlines.addIntervals(other.interlines.asIterable()),
    gutterWidgets.addIntervals(other.gutterWidgets.asIterable()),
    slices = slices.addIntervals(other.slices.asIterable())
  )

  fun addInterlines(interlines: List<Interval<Long, Interline>>): DiffEditorMarkup = copy(
    interlines = this.interlines.addIntervals(interlines)
  )

  fun addInterline(interline: Interval<Long, Interline>): DiffEditorMarkup = copy(
    interlines = this.interlines.addIntervals(listOf(interline))
  )

  fun addGutterWidget(widget: Interval<Long, GutterWidget>): DiffEditorMarkup = copy(
    gutterWidgets = this.gutterWidgets.addIntervals(listOf(widget))
  )

  fun addMarkup(markup: List<Interval<Long, MarkupData>>): DiffEditorMarkup = copy(
    intervals = this.intervals.addIntervals(markup)
  )

  /**
   * Replaces both slice layers instead of adding to them, building each from scratch with
   * Intervals.droppingCollapsed.
   */
  fun setSlices(interlines: List<Interval<Long, Interline>>, slices: List<Interval<Long, Unit>>): DiffEditorMarkup = copy(
    sliceInterlines = Intervals.droppingCollapsed<Long, Interline>().fromIntervals(interlines),
    slices = Intervals.droppingCollapsed<Long, Any>().fromIntervals(slices),
  )
}
