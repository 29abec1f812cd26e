/*
 * Builds the layout cache for our side of a diff so that each of our lines is stretched to match
 * the aligned lines of the other sides. buildAdjustedLinesCache walks our wrapped lines while
 * keeping a peekable iterator per other side, and pairs fragments across sides by one shared
 * index. When our line ends a fragment, the other sides' remaining lines in that fragment are
 * merged into one row. makeLineData then takes the maximum of each row's tops and gaps, and the
 * extra height it returns is carried into every later line.
 */
package fleet.diff.frontend

import andel.lines.Line
import andel.lines.LineBasedHeight
import andel.lines.LineData
import andel.lines.LinesCache
import andel.lines.buildLinesCache
import andel.lines.max

import fleet.diff.common.DiffFragment

internal fun buildAdjustedLinesCache(
  ourSideData: DiffSideLayoutData,
  theirSideData: List<DiffSideLayoutData>,
): LinesCache {
  // Shared by all sides: fragment N of ours pairs with fragment N of theirs, and the index
  // advances only when our line reaches the fragment's lastLine.
  var fragmentIndex = 0
  // Running total of the height added so far, so that later lines are pushed down by every earlier
  // adjustment.
  var ourTopOffset = LineBasedHeight.ZERO
  val ourLineData = mutableListOf<LineData>()

  val ourLines = PeekableIterator(WrappedLinesIterator(ourSideData.cache.linesLayout(), ourSideData.text))
  val theirLines = theirSideData.map { PeekableIterator(WrappedLinesIterator(it.cache.linesLayout(), it.text)) }

  while (ourLines.hasNext()) {
    data class IterationState(val line: WrappedLine, val fragment: DiffFragment?) {
      /**
       * Copied into a mutable list so that other-side lines from the same fragment can be appended
       * and laid out as one tall row.
       */
      val parts: MutableList<Line> = line.parts.toMutableList()
    }

    val our = IterationState(ourLines.next(), ourSideData.fragments.getOrNull(fragmentIndex))

    val their = theirLines.mapIndexed { index, it ->
      val theirFragment = theirSideData[index].fragments.getOrNull(fragmentIndex)
      // With no fragment the bound is unbounded, so any remaining line of theirs pairs with ours.
      val maxLine = theirFragment?.lastLine ?: Int.MAX_VALUE
      // Only peeked here: a line of theirs past its fragment's end yields null and is not
      // consumed, so it waits for our side.
      if (it.hasNext() && it.peek().lineNumber <= maxLine) IterationState(it.peek(), theirFragment)
      else null
    }

    our.fragment?.let { ourFragment ->
      if (our.line.lineNumber == ourFragment.lastLine) {
        if (ourFragment.lineCount == 0 && ourFragment.startLine == 0) {
          their.forEachIndexed { index, theirLine ->
            val theirFragment = theirLine?.fragment
            if (theirLine != null && theirFragment != null) {
              val theirLinesIter = theirLines[index]
              // Consumes the peeked line, whose parts already seed theirLine.parts, before the
              // following lines are appended.
              theirLinesIter.next()
              while (theirLinesIter.hasNext() && theirLinesIter.peek().lineNumber <= theirFragment.lastLine + 1) {
                val line = theirLinesIter.next()
                theirLine.parts.addAll(line.parts)
              }
            }
          }
          ++fragmentIndex
        } else {
          their.forEachIndexed { index, theirLine ->
            val theirFragment = theirLine?.fragment
            if (theirLine != null && theirFragment != null) {
              val theirLinesIter = theirLines[index]
              theirLinesIter.next()
              while (theirLinesIter.hasNext() && theirLinesIter.peek().lineNumber <= theirFragment.lastLine) {
                val line = theirLinesIter.next()
                theirLine.parts.addAll(line.parts)
              }
            }
          }
          ++fragmentIndex
        }
      } else {
        // Our line is inside a fragment but not at its end, so each paired side advances by one
        // line.
        their.forEachIndexed { index, value ->
          if (value != null && theirLines[index].hasNext()) {
            theirLines[index].next()
          }
        }
      }
    } ?: run {
      their.forEachIndexed { index, value ->
        if (value != null && theirLines[index].hasNext()) {
          theirLines[index].next()
        }
      }
    }

    val ourWrapped = our.parts
    val theirWrapped = their.mapNotNull { it?.parts }

    val (lineData, topOffsetAfter) = makeLineData(
      ourWrapped = ourWrapped,
      theirWrapped = theirWrapped,
      topOffset = ourTopOffset
    )
    // topOffsetAfter holds only this line's growth, so it is added to the total.
    ourTopOffset += topOffsetAfter
    ourLineData.addAll(lineData)
  }
  return buildLinesCache(
    ourLineData,
    ourSideData.cache.inlayMeasurer,
    ourSideData.cache.foldsMeasurer,
    ourSideData.cache.softWrapBuilder
  )
}

/**
 * Row i of our wrapped line pairs with row i of each other side. For our last row, their extra
 * rows are folded into its gap below: with one row of ours against three rows of height 20, the
 * gap grows by 40 plus their own gap below.
 */
private fun makeLineData(
  ourWrapped: List<Line>,
  theirWrapped: List<List<Line>>,
  topOffset: LineBasedHeight,
): Pair<List<LineData>, LineBasedHeight> {
  val lines = mutableListOf<LineData>()
  var heightsDiff = LineBasedHeight.ZERO

  ourWrapped.forEachIndexed { i, ourLine ->
    var theirLineTop = LineBasedHeight.ZERO
    var theirInterlinesAboveHeight = LineBasedHeight.ZERO
    var theirInterlinesBelowHeight = LineBasedHeight.ZERO

    theirWrapped.forEach { theirLines ->
      if (i + 1 < ourWrapped.size && i < theirLines.size) {
        theirLineTop = max(theirLineTop, theirLines[i].lineTop)
        theirInterlinesAboveHeight = max(theirInterlinesAboveHeight, theirLines[i].interlineHeightAbove)
        theirInterlinesBelowHeight = max(theirInterlinesBelowHeight, theirLines[i].interlineHeightBelow)
      } else if ((i + 1) == ourWrapped.size && i < theirLines.size) {
        theirLineTop = max(theirLineTop, theirLines[i].lineTop)
        theirInterlinesAboveHeight = max(theirInterlinesAboveHeight, theirLines[i].interlineHeightAbove)
        val interlineHeightBelow = theirLines[i].interlineHeightBelow
        theirInterlinesBelowHeight = max(
          theirInterlinesBelowHeight,
          interlineHeightBelow + theirLines.subList(i + 1, theirLines.size).fold(LineBasedHeight.ZERO) { a, v ->
            a + v.totalHeight
          })
      }
    }

    val lineTop = max(
      ourLine.lineTop + topOffset + heightsDiff,
      theirLineTop,
    )
    val interlinesAboveHeight = max(ourLine.interlineHeightAbove, theirInterlinesAboveHeight)
    val interlinesBelowHeight = max(ourLine.interlineHeightBelow, theirInterlinesBelowHeight)

    // Each term is at least zero because of the max calls above, so heightsDiff only grows within
    // a line.
    heightsDiff += (lineTop - (ourLine.lineTop + topOffset + heightsDiff)) +
      (interlinesAboveHeight - ourLine.interlineHeightAbove) +
      (interlinesBelowHeight - ourLine.interlineHeightBelow)

    // The length and width come from our line, and only the gaps take the adjusted values.
    lines += LineData(ourLine.to - ourLine.from, interlinesAboveHeight, interlinesBelowHeight, ourLine.width, null)
  }

  return lines to heightsDiff
}

// Last line covered by the fragment, never below 0 (empty fragments yield startLine - 1)
private val DiffFragment.lastLine: Int
  get() = (startLine + lineCount - 1).coerceAtLeast(0)
