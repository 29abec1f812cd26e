package fleet.diff.common

import andel.text.Text
import andel.text.TextRange
import andel.text.charSequence
import com.github.difflib.DiffUtils
import com.github.difflib.patch.DeltaType

/** Lines [leftFrom, leftTo) of the left text became lines [rightFrom, rightTo) of the right text. */
internal data class LineChange(val leftFrom: Int, val leftTo: Int, val rightFrom: Int, val rightTo: Int)

/** The line diff of two texts; fragments are made for the texts given to each query. */
class SideBySideDiff internal constructor(private val changes: List<LineChange>, val rightStartOffset: Long) {
  fun isEmpty(): Boolean = changes.isEmpty()

  fun query(leftText: Text, rightText: Text): Sequence<Pair<DiffFragment, DiffFragment>> = lineChanges(leftText, rightText).asSequence().map { c ->
    val type = when {
      c.leftFrom == c.leftTo -> DiffFragmentType.ADDED
      c.rightFrom == c.rightTo -> DiffFragmentType.DELETED
      else -> DiffFragmentType.MODIFIED
    }
    leftText.fragment(c.leftFrom, c.leftTo, c.rightFrom == c.rightTo, type) to
      rightText.fragment(c.rightFrom, c.rightTo, c.leftFrom == c.leftTo, type)
  }

  /** Right fragments ending at or after [offset] in order, or, if not [forward], starting at or before it, nearest first. */
  fun queryRight(leftText: Text, rightText: Text, offset: Long = 0, forward: Boolean = true): Sequence<DiffFragment> {
    val right = query(leftText, rightText).map { it.second }
    return if (forward) right.filter { it.endOffsetExcluding >= offset }
    else right.filter { it.startOffset <= offset }.toList().asReversed().asSequence()
  }

  fun queryByRightOffset(leftText: Text, rightText: Text, offset: Long): Pair<DiffFragment, DiffFragment>? =
    query(leftText, rightText).firstOrNull { (_, right) ->
      offset == right.startOffset || offset >= right.editRange.start && offset < right.endOffsetExcluding
    }
}

fun buildSideBySideDiff(left: Text, right: Text): SideBySideDiff {
  val changes = lineChanges(left, right)
  val rightStart = changes.firstOrNull()?.let { right.fragment(it.rightFrom, it.rightTo, false, DiffFragmentType.MODIFIED).startOffset }
  return SideBySideDiff(changes, rightStart ?: 0)
}

private fun lineChanges(left: Text, right: Text): List<LineChange> {
  val changes = mutableListOf<LineChange>()
  for (d in DiffUtils.diff(left.diffLines(), right.diffLines()).deltas) {
    val c = LineChange(d.source.position, d.source.position + d.source.size(), d.target.position, d.target.position + d.target.size())
    val last = changes.lastOrNull()
    if (last != null && last.leftTo == c.leftFrom && last.rightTo == c.rightFrom) changes[changes.lastIndex] = last.copy(leftTo = c.leftTo, rightTo = c.rightTo)
    else changes += c
  }
  return changes
}

/**
 * The visible offset ranges of one side: each fragment's lines with [context] lines around, plus the lines of
 * [expandedIntervals]; overlapping or adjacent ones merge. Each range runs from a line start to a line end.
 */
fun buildDiffSlices(fragments: List<DiffFragment>, text: Text, context: Long, expandedIntervals: List<LongRange> = emptyList()): List<LongRange> {
  if (fragments.isEmpty()) return emptyList()
  val view = text.view()
  val last = view.lineCount - 1
  val lines = fragments.map { f ->
    val from = (f.startLine - context.toInt()).coerceIn(0, last)
    from..(f.startLine + f.lineCount + context.toInt() - 1).coerceIn(from, last)
  } + expandedIntervals.map { view.lineAt(it.first.coerceIn(0, text.charCount))..view.lineAt(it.last.coerceIn(0, text.charCount)) }
  val merged = mutableListOf<IntRange>()
  for (r in lines.sortedBy { it.first }) {
    val prev = merged.lastOrNull()
    if (prev != null && r.first <= prev.last + 1) merged[merged.lastIndex] = prev.first..maxOf(prev.last, r.last) else merged += r
  }
  return merged.map { view.lineStartOffset(it.first)..view.lineEndOffset(it.last) }
}

private val words = Regex("""\w+|\s+|[^\w\s]""")

/** The changed words of a left/right pair. */
fun getChanges(leftFragment: DiffFragment, rightFragment: DiffFragment): List<DiffChange> {
  val left = words.findAll(leftFragment.fragmentText).toList()
  val right = words.findAll(rightFragment.fragmentText).toList()
  return DiffUtils.diff(left.map { it.value }, right.map { it.value }).deltas.map { d ->
    val type = when (d.type) {
      DeltaType.INSERT -> DiffType.ADDED
      DeltaType.DELETE -> DiffType.DELETED
      else -> DiffType.MODIFIED
    }
    DiffChange(left.range(d.source.position, d.source.size(), leftFragment), right.range(d.target.position, d.target.size(), rightFragment), type)
  }
}

private fun List<MatchResult>.range(position: Int, size: Int, fragment: DiffFragment): TextRange {
  val start = getOrNull(position)?.range?.first ?: fragment.fragmentText.length
  val end = if (size == 0) start else this[position + size - 1].range.last + 1
  return TextRange(fragment.editRange.start + start, fragment.editRange.start + end)
}

/** The lines the diff compares: those of the text split at '\n', none for an empty text. */
private fun Text.diffLines(): List<String> = view().charSequence().let { if (it.isEmpty()) emptyList() else it.split('\n') }

private fun Text.fragment(fromLine: Int, toLine: Int, otherEmpty: Boolean, type: DiffFragmentType): DiffFragment {
  val view = view()
  val n = if (charCount == 0L) 0 else view.lineCount
  val from = fromLine.coerceIn(0, n)
  val to = toLine.coerceIn(from, n)
  val start = if (from < n) view.lineStartOffset(from) else charCount
  val end = if (to < n) view.lineStartOffset(to) else charCount
  val paint = if (from == to) (if (from < n) start - 1 else charCount).coerceAtLeast(0).let { TextRange(it, it) }
  else TextRange(start, view.lineEndOffset(to - 1))
  val edit = TextRange(if (to == n && from in 1 until to && otherEmpty) view.lineEndOffset(from - 1) else start, end)
  return DiffFragment(type, start, end, from, to - from, paint, edit,
                      view.charSequence().substring(edit.start.toInt(), edit.end.toInt()))
}
