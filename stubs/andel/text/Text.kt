// Stand-in for Fleet's andel.text: immutable text with line access.
package andel.text

import andel.operation.Operation
import kotlinx.serialization.Serializable

/** Line number, 0-based; plain Int so that callers compare it with Int and Long values. */
typealias LineNumber = Int

val Int.line: LineNumber get() = this
val Long.line: LineNumber get() = toInt()

@Serializable
enum class LineEnding { LF, CRLF, CR }

@Serializable
data class TextRange(val start: Long, val end: Long) {
  fun isEmpty(): Boolean = start == end
}

/** Both ranges share at least one character. */
fun TextRange.intersectsStrict(other: TextRange): Boolean = start < other.end && other.start < end

/** Lines are separated by '\n': a text has (number of '\n') + 1 lines, the last one without separator. */
class Text private constructor(private val string: String) {
  private val view by lazy { TextView(string) }
  val charCount: Long get() = string.length.toLong()
  fun view(): TextView = view
  fun edit(operation: Operation): Text =
    Text(string.replaceRange(operation.from.toInt(), operation.to.toInt(), operation.inserted))
  override fun equals(other: Any?) = other is Text && other.string == string
  override fun hashCode() = string.hashCode()
  override fun toString() = string

  companion object {
    fun fromString(string: String): Text = Text(string)
  }
}

class TextView internal constructor(internal val string: String) {
  private val lineStarts: LongArray =
    buildList { add(0L); string.forEachIndexed { i, c -> if (c == '\n') add(i + 1L) } }.toLongArray()
  val charCount: Long get() = string.length.toLong()
  val lineCount: Int get() = lineStarts.size
  fun lineStartOffset(line: LineNumber): Long = lineStarts[line]
  fun lineEndOffset(line: LineNumber): Long = if (line + 1 < lineCount) lineStarts[line + 1] - 1 else charCount
  fun lineAt(offset: Long): LineNumber = lineStarts.binarySearch(offset).let { if (it >= 0) it else (-it - 2).coerceAtLeast(0) }
  fun lineAt(offset: Int): LineNumber = lineAt(offset.toLong())
}

data class TextLine(
  val lineNumber: LineNumber,
  val fromChar: Long,
  val toChar: Long,
  val toCharIncludingSeparator: Long,
  val isLastLine: Boolean,
  val range: TextRange = TextRange(fromChar, toChar),
) {
  val isFirstLine: Boolean get() = lineNumber == 0
  fun isEmpty(): Boolean = fromChar == toChar
}

/** Lines looked up by offset; [includeSeparators] makes [TextLine.range] cover the line separator. */
class TextLines(private val view: TextView, private val includeSeparators: Boolean) {
  fun atCharOffset(offset: Long): TextLine = view.textLineAtOffset(offset).let {
    if (includeSeparators) it.copy(range = TextRange(it.fromChar, it.toCharIncludingSeparator)) else it
  }
}

fun TextView.textLine(line: LineNumber): TextLine = TextLine(
  line, lineStartOffset(line), lineEndOffset(line),
  if (line + 1 < lineCount) lineStartOffset(line + 1) else charCount, line + 1 == lineCount,
)

fun TextView.textLineAtOffset(offset: Long): TextLine = textLine(lineAt(offset))
fun TextView.textLineAtOffset(offset: Int): TextLine = textLineAtOffset(offset.toLong())
fun TextView.lineRange(line: LineNumber): TextRange = TextRange(lineStartOffset(line), lineEndOffset(line))
fun TextView.textLines(includeSeparators: Boolean): TextLines = TextLines(this, includeSeparators)
fun TextView.charSequence(): CharSequence = string
val TextView.charSequence: CharSequence get() = string
