package fleet.diff.frontend

import andel.intervals.Intervals
import andel.lines.Line
import andel.lines.LineBasedHeight
import andel.text.TextRange
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawContext
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import fleet.common.document.newDocument
import fleet.diff.common.DiffFragment
import fleet.diff.common.DiffFragmentType
import fleet.diff.common.buildSideBySideDiff
import fleet.diff.frontend.GutterDiffLineType.*
import fleet.fastutil.longs.LongOpenHashSet
import fleet.frontend.editor.layout
import fleet.frontend.ui.editor.GutterExtender
import fleet.kernel.awaitIdle
import fleet.kernel.change
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertIs
import kotlin.test.assertNull
import kotlin.test.assertTrue

class LineStatusTest {
  // c, d modified; x added after e; g deleted before h
  private val old = "a\nb\nc\nd\ne\nf\ng\nh\ni\n"
  private val new = "a\nb\nC\nD\ne\nx\nf\nh\ni\n"

  /**
   * Each status reads as its type, with ^ on the first line of its run and $ on the last.
   */
  private fun LineStatusDiff.of(lines: LongRange) = lines.map { getStatus(it).run { "$type${if (isFirstLine) "^" else ""}${if (isLastLine) "$" else ""}" } }

  /**
   * Fragments are read from the new text's side.
   */
  private suspend fun fragments() = change { newDocument(old, false) to newDocument(new, true) }.let { (o, n) ->
    Triple(o, n, buildSideBySideDiff(o.text, n.text).queryRight(o.text, n.text).toList())
  }

  @Test
  fun `line statuses of a visible range of a real diff`() = withPlugin {
    val (oldDoc, newDoc, fragments) = fragments()
    val editor = createInlineDiff(oldDoc, newDoc, closeable = true)
    awaitIdle()
    val status = buildLineStatusDiff(fragments, 1, 6, editor.layout!!.editorMarkup.interlines, LongOpenHashSet())
    // line 7 (h) is just past the range: the deletion of g is marked there
    assertEquals(listOf("SAME^", "MODIFIED^", "MODIFIED$", "SAME", "ADDED^$", "SAME$", "DELETED"), status.of(1L..7L))
    assertIs<DiffInterline>(status.getStatus(2).diffInterline)
    assertNull(status.getStatus(5).diffInterline)
    assertTrue(status.checkInOneRange(3, 2))
    assertFalse(status.checkInOneRange(4, 3))
    assertFalse(status.checkInOneRange(5, 3))
  }

  @Test
  fun `a run cut by the range keeps its own flags`() = withPlugin {
    // The range begins at D, the second line of the C, D run, so D keeps $ but gets no ^.
    val status = buildLineStatusDiff(fragments().third, 3, 5, Intervals.empty(), LongOpenHashSet())
    assertEquals(listOf("MODIFIED$", "SAME", "ADDED^$"), status.of(3L..5L))
  }

  @Test
  fun `conflict lines and the markers next to them`() = withPlugin {
    // a conflict line loses the deletion marker on it; an added line right after one is shown as unchanged
    val conflicts = buildLineStatusDiff(fragments().third, 4, 7, Intervals.empty(), LongOpenHashSet(listOf(4L, 7L)))
    assertEquals(listOf(CONFLICT, SAME, SAME, CONFLICT), (4L..7L).map { conflicts.getStatus(it).type })
    // a modified line hides the deletion markers on it and right after it, not others
    fun f(type: DiffFragmentType, line: Int, count: Int) = DiffFragment(type, 0, 0, line, count, TextRange(0, 0), TextRange(0, 0), "")
    val fragments = listOf(f(DiffFragmentType.DELETED, 2, 0), f(DiffFragmentType.MODIFIED, 2, 1), f(DiffFragmentType.DELETED, 3, 0),
                           f(DiffFragmentType.DELETED, 5, 0))
    assertEquals(setOf(4), buildLineStatusDiff(fragments, 1, 4, Intervals.empty(), LongOpenHashSet()).deleted)
  }

  // Draws what the gutter shows for each old line in a diff interline, as Fleet's gutter does: (height, bottom rounded)
  private class Recorder : DrawScope {
    val drawn = mutableListOf<Outline>()
    override val size = Size(6f, 20f)
    /**
     * Throws if the extender draws through the draw context instead of drawPath.
     */
    override val drawContext: DrawContext get() = error("not used")
    /**
     * Only the outlines of drawn paths are kept; their color and stroke are ignored.
     */
    override fun drawPath(path: Path, color: Color, style: Stroke?) { drawn += path.outlines }
  }

  @Suppress("UNCHECKED_CAST")
  private fun shown(isDelete: Boolean, from: Int, to: Int, hovers: MutableList<Boolean> = mutableListOf()): List<Pair<Float, Boolean>> = withPlugin {
    val recorder = Recorder()
    noria.renderOnce(this) {
      // Hover changes are appended to hovers, and the last callback does nothing.
      val provider = interlineGitStatusGutterExtender(isDelete, from, to, false, { hovers += it }, {})
      for (n in from..to) {
        val line = GutterExtender.VisibleLine(n, Line(n, 0, 0, LineBasedHeight.ZERO, LineBasedHeight.ZERO, LineBasedHeight.ZERO, 0f),
                                              20.dp, GutterExtender.Metrics(20.dp))
        (provider.forLine(this, line) as Pair<DpOffset, DrawScope.() -> Unit>).second(recorder)
      }
    }
    awaitIdle()
    // A line counts as rounded at the bottom when its shape's bottom-start corner is nonzero. A
    // shape that is not a RoundedCornerShape fails the cast.
    recorder.drawn.map { it.size.height to ((it.shape as RoundedCornerShape).bottomStart.value > 0) }
  }

  @Test
  fun `old lines' status in a diff interline`() {
    // the first line reaches into the interline's top padding, the last is rounded at the bottom
    assertEquals(listOf(21f to true), shown(isDelete = true, 3, 3))
    val hovers = mutableListOf<Boolean>()
    // With three old lines, only the first is 21 high and only the last is rounded.
    assertEquals(listOf(21f to false, 20f to false, 20f to true), shown(isDelete = false, 3, 5, hovers))
    // each line's status reports its hover state
    assertEquals(listOf(false, false, false), hovers)
  }
}
