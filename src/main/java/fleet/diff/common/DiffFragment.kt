package fleet.diff.common

import andel.text.TextRange
import kotlinx.serialization.Serializable

@Serializable
enum class DiffFragmentType { UNCHANGED, ADDED, DELETED, MODIFIED }

enum class DiffType { UNCHANGED, ADDED, DELETED, MODIFIED }

/**
 * One side of a change: [lineCount] lines of its text from [startLine]; both sides have the change's [type].
 * - [startOffset], [endOffsetExcluding]: from the start of the first line to the start of the line after the last
 *   (the text's end for the last line). An empty side (lineCount 0) sits at the start of the line following the
 *   change on that side (the text's end if none), with both offsets there.
 * - [paintRange]: from the first line's start to the last line's end (separator excluded); for an empty side the
 *   empty range at the end of the line above the change (one before the following line's start; 0 at the top).
 * - [editRange], [fragmentText]: what replaces / is replaced by the other side's. Usually the offset range; when the
 *   change reaches the end of both texts and the other side is empty, it also takes the line separator before.
 */
data class DiffFragment(
  val type: DiffFragmentType,
  val startOffset: Long,
  val endOffsetExcluding: Long,
  val startLine: Int,
  val lineCount: Int,
  val paintRange: TextRange,
  val editRange: TextRange,
  val fragmentText: String,
)

/** Changed words of a left/right fragment pair, in document offsets. */
data class DiffChange(val leftRange: TextRange, val rightRange: TextRange, val type: DiffType)

data class InlineDiff(val changes: List<Pair<DiffFragment, DiffFragment>>)

data class MergeConflict(val ours: TextRange, val theirs: TextRange)
