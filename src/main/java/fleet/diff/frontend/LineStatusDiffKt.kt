/*
 * Computes gutter line statuses for a window of editor lines from the diff fragments. The private
 * builder walks lines and fragments forward together, so fragments must be ordered by line. It
 * emits one status per line and records deletion points as indices relative to the window start.
 * The public function runs it on a window widened by one line on each side, trims the extra
 * entries, resets edge flags on unchanged boundary lines, and then applies conflict lines.
 */
@file:JvmName("LineStatusDiffKt")

package fleet.diff.frontend

import andel.intervals.IntervalsQuery
import andel.lines.Interline
import fleet.diff.common.DiffFragment
import fleet.diff.common.DiffFragmentType
import fleet.fastutil.longs.LongOpenHashSet
import fleet.fastutil.longs.map

/**
 * Builds the gutter line statuses for the given line range.
 * The statuses are computed with one extra line on each side and then cut back to the range;
 * lines listed in [conflictLines] are marked as conflicts and lose their deletion markers.
 *
 * @param fragments fragments from the diff
 */
fun buildLineStatusDiff(
        fragments: List<DiffFragment>,
        fromLine: Long,
        toLineInclusive: Long,
        editorInterlines: IntervalsQuery<Long, Interline>,
        conflictLines: LongOpenHashSet
): LineStatusDiff {
  val extendedLineStatus = buildLineStatusDiff(fragments, (fromLine - 1).coerceAtLeast(0), toLineInclusive + 1, editorInterlines)
  val lineStatus = if (fromLine > 0) {
    extendedLineStatus.copy(
      deleted = extendedLineStatus.deleted.map { it - 1 }.toSet(),
      gutterDiffLineStatusChunk = extendedLineStatus.gutterDiffLineStatusChunk.subList(1, extendedLineStatus.gutterDiffLineStatusChunk.size - 1),
      fromLine = fromLine,
      toLineInclusive = toLineInclusive,
    )
  }
  else {
    // The window already starts at 0, so only the trailing extra entry is cut and the indices stay
    // as they are.
    extendedLineStatus.copy(
      gutterDiffLineStatusChunk = extendedLineStatus.gutterDiffLineStatusChunk.subList(0, extendedLineStatus.gutterDiffLineStatusChunk.size - 1),
      toLineInclusive = toLineInclusive,
    )
  }
  val gutterDiffLineStatusChunk = lineStatus.gutterDiffLineStatusChunk.toMutableList()
  // an unchanged line at an edge takes the range edge's flags; a changed line keeps those of its run
  if (gutterDiffLineStatusChunk.firstOrNull()?.type == GutterDiffLineType.SAME) {
    gutterDiffLineStatusChunk[0] = gutterDiffLineStatusChunk[0].copy(isFirstLine = extendedLineStatus.gutterDiffLineStatusChunk.first().isFirstLine,
                                                                     isLastLine = extendedLineStatus.gutterDiffLineStatusChunk.first().isLastLine)
  }
  if (gutterDiffLineStatusChunk.lastOrNull()?.type == GutterDiffLineType.SAME) {
    gutterDiffLineStatusChunk[gutterDiffLineStatusChunk.size - 1] =
      gutterDiffLineStatusChunk[gutterDiffLineStatusChunk.size - 1].copy(isFirstLine = extendedLineStatus.gutterDiffLineStatusChunk.last().isFirstLine,
                                                                         isLastLine = extendedLineStatus.gutterDiffLineStatusChunk.last().isLastLine)
  }
  // Conflict handling runs after trimming, so index + fromLine is an absolute line. A conflict
  // line becomes CONFLICT with its edge flags kept. An added line right after a conflict line
  // shows as unchanged. Markers at conflict lines' relative indices are removed.
  return lineStatus.copy(gutterDiffLineStatusChunk = gutterDiffLineStatusChunk)
    .let { ls ->
      ls.copy(gutterDiffLineStatusChunk = ls.gutterDiffLineStatusChunk.mapIndexed { index, status ->
        when {
          conflictLines.contains(index + fromLine) -> GutterDiffLineStatus(GutterDiffLineType.CONFLICT, status.isFirstLine, status.isLastLine)
          conflictLines.contains(index + fromLine - 1) && conflictLines.contains(index + fromLine - 1) && status.type == GutterDiffLineType.ADDED ->
            GutterDiffLineStatus(GutterDiffLineType.SAME, status.isFirstLine, status.isLastLine)
          else -> status
        }
      }, deleted = ls.deleted - conflictLines.map { (it - fromLine).toInt() })
    }
}

private fun buildLineStatusDiff(
        fragments: List<DiffFragment>,
        fromLine: Long,
        toLineInclusive: Long,
        editorInterlines: IntervalsQuery<Long, Interline>
): LineStatusDiff {
  // Each loop step either emits a status and advances lineNumber or consumes a fragment, so the
  // walk always ends.
  var fragmentIndex = 0
  var lineNumber = fromLine
  val result = arrayListOf<GutterDiffLineStatus>()
  val deleted = mutableSetOf<Int>()

  // The result is stored even when null, since containsKey is checked, so each fragment start
  // offset queries the editor interlines only once.
  val interlinesCache = hashMapOf<Long, DiffInterline?>()

  while (fragmentIndex < fragments.size && lineNumber <= toLineInclusive) {
    val fragment = fragments[fragmentIndex]
    val interline = if (!interlinesCache.containsKey(fragment.startOffset)) {
      editorInterlines.query(fragment.startOffset, fragment.endOffsetExcluding).firstOrNull { it.data is DiffInterline }?.data as? DiffInterline
    }
    else interlinesCache[fragment.startOffset]

    interlinesCache[fragment.startOffset] = interline

    val startLine = fragment.startLine.toLong()
    val lineCount = fragment.lineCount.toLong()
    if (lineNumber in startLine until (startLine + lineCount)) {
      val type = fragment.type.let {
        when (it) {
          DiffFragmentType.ADDED -> GutterDiffLineType.ADDED
          DiffFragmentType.MODIFIED -> GutterDiffLineType.MODIFIED
          else -> GutterDiffLineType.SAME
        }
      }
      result.add(GutterDiffLineStatus(type, isFirstLine = lineNumber == startLine, isLastLine = lineNumber == startLine + lineCount - 1, interline))
      lineNumber++
    }
    else if (lineNumber == startLine && fragment.type == DiffFragmentType.DELETED) {
      deleted.add((startLine - fromLine).toInt())
      fragmentIndex++
    }
    else if (lineNumber < startLine) {
      result.add(GutterDiffLineStatus(GutterDiffLineType.SAME, isFirstLine = lineNumber == fromLine, isLastLine = lineNumber == toLineInclusive, interline))
      lineNumber++
    }
    else {
      fragmentIndex++
    }
  }
  val deletedFragment = fragments.getOrNull(fragmentIndex)
  //delete that appears to a virtual line right after the range
  if (deletedFragment?.type == DiffFragmentType.DELETED && deletedFragment.startLine == toLineInclusive.toInt() + 1) {
    deleted.add(deletedFragment.startLine - fromLine.toInt())
  }
  // Lines past the last fragment fill in as unchanged, with no interline.
  while (lineNumber <= toLineInclusive) {
    result.add(GutterDiffLineStatus(GutterDiffLineType.SAME, isFirstLine = lineNumber == fromLine, isLastLine = lineNumber == toLineInclusive))
    lineNumber++
  }

  //a modified line hides the deletion markers at its own position and the next one
  for (i in result.indices) {
    if (result[i].type == GutterDiffLineType.MODIFIED) {
      deleted.remove(i)
      deleted.remove(i + 1)
    }
  }

  return LineStatusDiff(result, deleted, fromLine, toLineInclusive)
}
