/*
 * Holds gutter statuses for a window of editor lines that starts at fromLine, plus the line
 * indices, relative to fromLine, that carry a deletion marker. Every lookup turns an absolute line
 * number into an index relative to fromLine. A deletion marker wins over the stored status, and
 * lines outside the chunk read as unchanged. checkInOneRange tells whether two lines sit in the
 * same unbroken run of added or modified lines.
 */
package fleet.diff.frontend

data class LineStatusDiff(
        val gutterDiffLineStatusChunk: List<GutterDiffLineStatus>,
        val deleted: Set<Int>,
        private val fromLine: Long,
        private val toLineInclusive: Long
) {
  fun isSame(): Boolean = gutterDiffLineStatusChunk.all { it.type == GutterDiffLineType.SAME } && deleted.isEmpty()

  fun getStatus(lineNumber: Long): GutterDiffLineStatus {
    val relativeLineNumber = (lineNumber - fromLine).toInt()
    return when {
      // The deleted set may hold the index equal to the chunk size, a marker just below the last
      // line, so it is checked before the bounds test.
      relativeLineNumber in deleted -> GutterDiffLineStatus(GutterDiffLineType.DELETED)
      relativeLineNumber >= 0 && relativeLineNumber < gutterDiffLineStatusChunk.size -> gutterDiffLineStatusChunk[relativeLineNumber]
      else -> GutterDiffLineStatus(GutterDiffLineType.SAME, isFirstLine = lineNumber == fromLine, isLastLine = lineNumber == toLineInclusive)
    }
  }

  fun checkInOneRange(lineNumber: Long, hoveredLineNumber: Long): Boolean {
    if (lineNumber == hoveredLineNumber) return true
    val relativeLineIndex = (lineNumber - fromLine).toInt()
    val relativeHoveredIndex = (hoveredLineNumber - fromLine).toInt()
    // The chunk is indexed directly, so lineNumber must lie inside the window. Only ADDED and
    // MODIFIED runs count as ranges.
    val lineType = gutterDiffLineStatusChunk[relativeLineIndex].type
    if (lineType !in listOf(GutterDiffLineType.ADDED, GutterDiffLineType.MODIFIED)) return false
    var index = relativeLineIndex
    // Scans up, then down, over neighbours of the same type. For ADDED, ADDED, SAME with the line
    // at index 0, hovered index 1 gives true and index 2 gives false.
    while (index >= 0 && gutterDiffLineStatusChunk[index].type == lineType) {
      if (index == relativeHoveredIndex) return true
      --index
    }
    index = relativeLineIndex
    while (index < gutterDiffLineStatusChunk.size && gutterDiffLineStatusChunk[index].type == lineType) {
      if (index == relativeHoveredIndex) return true
      ++index
    }
    return false
  }

  companion object {
    /**
     * Builds endInclusive - start + 1 unchanged entries with no deletions. Only the first and last
     * entries get edge flags.
     */
    fun same(start: Long, endInclusive: Long): LineStatusDiff {
      return LineStatusDiff(
        (0 until (endInclusive - start + 1).toInt()).map { GutterDiffLineStatus(GutterDiffLineType.SAME,
                                                                                isFirstLine = start + it == start,
                                                                                isLastLine = start + it == endInclusive) },
        emptySet(),
        fromLine = start,
        toLineInclusive = endInclusive
      )
    }
  }
}
