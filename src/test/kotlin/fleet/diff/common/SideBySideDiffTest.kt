/*
 * Checks the side-by-side line diff against exact offsets: fragment pairs for additions, deletions
 * and modifications, the right-offset queries, the visible slices with context, and the changed
 * words inside a pair. The round-trip test checks that a side's edit range, filled with the other
 * side's fragment text, turns either text into the other.
 */
package fleet.diff.common

import andel.text.Text
import andel.text.TextRange
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

class SideBySideDiffTest {
  /**
   * Queries with fresh Text objects of the same strings, since query makes fragments from the
   * texts it is given.
   */
  private fun pairs(left: String, right: String) =
    buildSideBySideDiff(Text.fromString(left), Text.fromString(right)).query(Text.fromString(left), Text.fromString(right)).toList()

  private fun String.apply(range: TextRange, text: String) = replaceRange(range.start.toInt(), range.end.toInt(), text)

  @Test
  fun `added lines are ADDED on the right and empty on the left`() {
    // The added x and y run from offset 2 up to b's start at 6, and the paint range stops at 5,
    // before the last separator. The empty left side sits at b's start, 2, and paints at 1, the
    // end of line a.
    val (l, r) = pairs("a\nb\nc", "a\nx\ny\nb\nc").single()
    assertEquals(DiffFragment(DiffFragmentType.ADDED, 2, 6, 1, 2, TextRange(2, 5), TextRange(2, 6), "x\ny\n"), r)
    assertEquals(DiffFragment(DiffFragmentType.ADDED, 2, 2, 1, 0, TextRange(1, 1), TextRange(2, 2), ""), l)
  }

  @Test
  fun `a deletion sits at the start of the following line, its paint range just before`() {
    val (l, r) = pairs("a\nx\nb", "a\nb").single()
    assertEquals(DiffFragment(DiffFragmentType.DELETED, 2, 2, 1, 0, TextRange(1, 1), TextRange(2, 2), ""), r)
    assertEquals(DiffFragment(DiffFragmentType.DELETED, 2, 4, 1, 1, TextRange(2, 3), TextRange(2, 4), "x\n"), l)
    // The deleted line was at the top, so there is no line above and the paint range is clamped to
    // 0.
    assertEquals(TextRange(0, 0), pairs("x\na", "a").single().second.paintRange)
    assertEquals(DiffFragment(DiffFragmentType.DELETED, 1, 1, 1, 0, TextRange(1, 1), TextRange(1, 1), ""), pairs("a\nx", "a").single().second)
  }

  @Test
  fun `modified lines are MODIFIED on both sides`() {
    val (l, r) = pairs("a\nb\nc\n", "a\nB\nC\n").single()
    assertEquals(DiffFragment(DiffFragmentType.MODIFIED, 2, 6, 1, 2, TextRange(2, 5), TextRange(2, 6), "b\nc\n"), l)
    assertEquals(DiffFragment(DiffFragmentType.MODIFIED, 2, 6, 1, 2, TextRange(2, 5), TextRange(2, 6), "B\nC\n"), r)
  }

  @Test
  fun `applying a chunk either way gives the other text`() {
    listOf("a\nb\nc" to "a\nx\nb\nc", "a\nb" to "a\nb\nc", "a\nb" to "a\nb\n", "a\nb" to "a\nc\n", "" to "a\nb",
           "a\n" to "", "x\na" to "a", "a\nb\n" to "a\n", "a" to "b").forEach { (left, right) ->
      val (l, r) = pairs(left, right).single()
      // For "a\nb" to "a\nb\nc", the right edit range takes the separator before c (3..5, "\nc"),
      // since the change reaches both ends and the left side is empty at 3. Either replacement
      // restores the other text.
      assertEquals(left, right.apply(r.editRange, l.fragmentText), "$left -> $right")
      assertEquals(right, left.apply(l.editRange, r.fragmentText), "$right -> $left")
    }
  }

  @Test
  fun `queries find right fragments by offset`() {
    val left = Text.fromString("a\nb\nc\nd\ne")
    val right = Text.fromString("a\nB\nc\ne\nf")
    val diff = buildSideBySideDiff(left, right)
    // The right fragments are B at 2..4, the empty deletion of d at 6 (the start of e) and the
    // added f at 8..9. Forward from 5, B's end 4 is excluded; backward from 7, 6 comes before 2.
    assertEquals(listOf(2L, 6L, 8L), diff.queryRight(left, right).map { it.startOffset }.toList())
    assertEquals(listOf(6L, 8L), diff.queryRight(left, right, 5).map { it.startOffset }.toList())
    assertEquals(listOf(6L, 2L), diff.queryRight(left, right, 7, forward = false).map { it.startOffset }.toList())
    assertEquals(6L, diff.queryByRightOffset(left, right, 6)?.second?.startOffset)
    assertEquals("b\n", diff.queryByRightOffset(left, right, 3)?.first?.fragmentText)
    // Offset 4 is on the unchanged c: it is past B's excluded end, short of the deletion at 6, and
    // before f's edit range, which starts at 7 with the separator.
    assertNull(diff.queryByRightOffset(left, right, 4))
    assertEquals(2L, diff.rightStartOffset)
    assertTrue(buildSideBySideDiff(left, left).run { isEmpty() && rightStartOffset == 0L })
  }

  @Test
  fun `slices keep 3 lines of context, merge when close and keep expanded ranges`() {
    val lines = (0..29).map { "l$it" }
    val left = Text.fromString(lines.joinToString("\n"))
    fun slices(changed: List<Int>, expanded: List<LongRange> = emptyList()): Pair<List<LongRange>, List<LongRange>> {
      val right = Text.fromString(lines.mapIndexed { i, s -> if (i in changed) "X" else s }.joinToString("\n"))
      val (l, r) = buildSideBySideDiff(left, right).query(left, right).toList().unzip()
      return buildDiffSlices(l, left, 3, expanded) to buildDiffSlices(r, right, 3, expanded)
    }
    val view = left.view()
    fun lines(from: Int, to: Int) = view.lineStartOffset(from)..view.lineEndOffset(to)
    assertEquals(listOf(lines(7, 13), lines(17, 23)), slices(listOf(10, 20)).first)
    assertEquals(listOf(lines(0, 4), lines(7, 16)), slices(listOf(0, 1, 10, 13)).first)
    assertEquals(listOf(lines(7, 23)), slices(listOf(10, 20), listOf(lines(13, 17))).first)
    assertEquals(listOf(lines(7, 13), lines(26, 29)), slices(listOf(10), listOf(lines(26, 29))).first)
    slices(listOf(0, 10, 29)).let { (l, r) -> assertEquals(l.size, r.size) }
    assertEquals(emptyList(), buildDiffSlices(emptyList(), left, 3))
  }

  @Test
  fun `changed words are found inside a pair`() {
    // Tokens are word runs, whitespace runs or single other characters, shifted by the edit start
    // 2. So "a" at 4 becomes 6..7, and " + 2" goes in before the left "\n" at 9, giving 11..11
    // against 11..15.
    val (l, r) = pairs("x\nval a = 1\n", "x\nval b = 1 + 2\n").single()
    assertEquals(listOf(DiffChange(TextRange(6, 7), TextRange(6, 7), DiffType.MODIFIED),
                        DiffChange(TextRange(11, 11), TextRange(11, 15), DiffType.ADDED)), getChanges(l, r))
    val (dl, dr) = pairs("a\nb c\n", "a\n").single()
    // The empty right side has no tokens, so its range falls back to the fragment text's length,
    // 0, after the edit start 2.
    assertEquals(listOf(DiffChange(TextRange(2, 6), TextRange(2, 2), DiffType.DELETED)), getChanges(dl, dr))
  }
}
