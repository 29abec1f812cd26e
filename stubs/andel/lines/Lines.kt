// Stand-in for Fleet's andel.lines: interlines, postlines, gutter widgets and a lines cache with one line per text line.
package andel.lines

import andel.intervals.Interval
import andel.text.Text
import andel.text.textLine
import kotlin.math.roundToLong

/** A height in hundredths of a line. */
@JvmInline
value class LineBasedHeight(val units: Long) : Comparable<LineBasedHeight> {
  operator fun plus(other: LineBasedHeight) = LineBasedHeight(units + other.units)
  operator fun minus(other: LineBasedHeight) = LineBasedHeight(units - other.units)
  override fun compareTo(other: LineBasedHeight) = units.compareTo(other.units)
  /** In lines. */
  fun toRatio(): Float = units.toFloat() / PER_LINE
  fun toHeight(lineHeight: Float): Float = lineHeight * toRatio()

  companion object {
    private const val PER_LINE = 100L
    val ZERO = LineBasedHeight(0)
    val ONE_LINE = LineBasedHeight(PER_LINE)
    fun fromRatio(lines: Number) = LineBasedHeight((lines.toDouble() * PER_LINE).roundToLong())
  }
}

fun max(a: LineBasedHeight, b: LineBasedHeight): LineBasedHeight = maxOf(a, b)

/** Something shown between text lines: above the line holding its interval's start or below the one holding its end. */
interface Interline {
  val binding: Binding
  val height: LineBasedHeight
  val focusable: Boolean
  val propagateEvents: Boolean
  val placement: Placement get() = Placement.Inline

  enum class Binding { AboveLine, BelowLine }
  enum class Placement { Inline, ParentOverlay }
}

/** Something shown after the text of the line holding its (point) interval. */
interface Postline {
  val align: Align

  enum class Align { Left, Right }
}

/** Something shown in the gutter of the line where its interval starts. */
interface GutterWidget

/** One text line of a lines cache: its length (separator included), the room left above and below it, its width. */
data class LineData(
  val length: Long,
  val interlineHeightAbove: LineBasedHeight,
  val interlineHeightBelow: LineBasedHeight,
  val width: Float,
  val inlays: Any? = null,
)

/** A laid out line: [from, to) covers its text and separator, [lineTop] is the top of its text row. */
data class Line(
  val lineNumber: Int,
  val from: Long,
  val to: Long,
  val lineTop: LineBasedHeight,
  val interlineHeightAbove: LineBasedHeight,
  val interlineHeightBelow: LineBasedHeight,
  val width: Float,
) {
  val totalHeight: LineBasedHeight get() = interlineHeightAbove + LineBasedHeight.ONE_LINE + interlineHeightBelow
}

class LinesCache internal constructor(
  val lines: List<LineData>,
  val inlayMeasurer: Any?,
  val foldsMeasurer: Any?,
  val softWrapBuilder: Any?,
) {
  fun linesLayout(): LinesLayout {
    var from = 0L
    var top = LineBasedHeight.ZERO
    return LinesLayout(lines.mapIndexed { i, d ->
      Line(i, from, from + d.length, top + d.interlineHeightAbove, d.interlineHeightAbove, d.interlineHeightBelow, d.width)
        .also { from = it.to; top += it.totalHeight }
    })
  }
}

fun buildLinesCache(lines: List<LineData>, inlayMeasurer: Any?, foldsMeasurer: Any?, softWrapBuilder: Any?): LinesCache =
  LinesCache(lines, inlayMeasurer, foldsMeasurer, softWrapBuilder)

/** The laid out lines of a text; lines outside [slices] (when given) are collapsed. */
class LinesLayout(val lines: List<Line>, internal val slices: List<LongRange>? = null) {
  fun line(offset: Long): Line = lines.lastOrNull { it.from <= offset } ?: lines.first()

  fun collapsedTo(slices: List<LongRange>?): LinesLayout = LinesLayout(lines, slices?.takeIf { it.isNotEmpty() })

  fun isVisible(line: Line, lineEnd: Long): Boolean = slices?.any { it.first <= lineEnd && it.last >= line.from } ?: true
}

/** Only the lines from the one holding [from] to the one holding [to]. */
fun LinesLayout.slice(from: Long, to: Long): LinesLayout = LinesLayout(lines.filter { (it.to > from || it.from == from) && it.from <= to }, slices)

/** One line per text line, with the heights of [interlines] as room above or below their lines. */
fun textLinesCache(text: Text, interlines: Iterable<Interval<Long, Interline>> = emptyList()): LinesCache {
  val view = text.view()
  val above = Array(view.lineCount) { LineBasedHeight.ZERO }
  val below = Array(view.lineCount) { LineBasedHeight.ZERO }
  for (i in interlines) when (i.data.binding) {
    Interline.Binding.AboveLine -> view.lineAt(i.from).let { above[it] += i.data.height }
    Interline.Binding.BelowLine -> view.lineAt(i.to).let { below[it] += i.data.height }
  }
  return buildLinesCache(List(view.lineCount) { line ->
    val l = view.textLine(line)
    LineData(l.toCharIncludingSeparator - l.fromChar, above[line], below[line], (l.toChar - l.fromChar).toFloat())
  }, null, null, null)
}
