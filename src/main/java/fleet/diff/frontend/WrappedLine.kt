/*
 * Groups the visual lines of a layout by the text line each one starts in. It yields one
 * WrappedLine for each run of consecutive visual lines that start in the same text line.
 */
package fleet.diff.frontend

import andel.lines.Line
import andel.lines.LinesLayout
import andel.text.Text

/** A text line with the visual lines it wraps into. */
internal data class WrappedLine(val lineNumber: Int, val parts: List<Line>)

internal class WrappedLinesIterator(layout: LinesLayout, private val text: Text) : Iterator<WrappedLine> {
  private val lines = PeekableIterator(layout.lines.iterator())

  override fun hasNext(): Boolean = lines.hasNext()

  override fun next(): WrappedLine {
    val lineNumber = text.view().lineAt(lines.peek().from)
    val parts = mutableListOf(lines.next())
    // Only adjacent visual lines of the same text line join one WrappedLine.
    while (lines.hasNext() && text.view().lineAt(lines.peek().from) == lineNumber) parts += lines.next()
    return WrappedLine(lineNumber, parts)
  }
}
