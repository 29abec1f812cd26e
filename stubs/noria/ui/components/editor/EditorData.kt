// Stand-in for noria's editor data: what an editor view shows (text, lines layout, markup, interlines, meta) and its keys.
package noria.ui.components.editor

import andel.editor.Editor
import andel.editor.SimpleEditorState
import andel.intervals.Interval
import andel.intervals.Intervals
import andel.intervals.IntervalsQuery
import andel.lines.GutterWidget
import andel.lines.Interline
import andel.lines.LinesLayout
import andel.lines.Postline
import andel.text.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fleet.compose.theme.Theme
import fleet.util.openmap.BoundedOpenMap
import fleet.util.openmap.Key
import fleet.util.openmap.OpenMap
import java.util.concurrent.atomic.AtomicLong
import noria.NoriaContext
import noria.StateCell
import noria.model.components.editor.EditorModel
import noria.model.components.editor.EditorPopup
import noria.model.components.editor.MarkupData
import noria.ui.core.ScrollState

/** Intervals in layers, queried together; `+` adds a layer. */
class IntervalLayers<V>(val layers: List<Intervals<Long, V>> = emptyList()) : IntervalsQuery<Long, V> {
  operator fun plus(layer: Intervals<Long, V>) = IntervalLayers(layers + layer)
  fun asIterable(): Iterable<Interval<Long, V>> = layers.flatMap { it.asIterable() }
  fun findById(id: Long): Interval<Long, V>? = layers.firstNotNullOfOrNull { it.findById(id) }
  override fun query(from: Long, to: Long): List<Interval<Long, V>> = layers.flatMap { it.query(from, to) }
}

data class EditorData(
  val text: Text,
  val linesLayout: LinesLayout,
  val markup: IntervalLayers<MarkupData> = IntervalLayers(),
  val gutterWidgets: IntervalLayers<GutterWidget> = IntervalLayers(),
  val interlines: IntervalLayers<Interline> = IntervalLayers(),
  val postlines: IntervalLayers<Postline> = IntervalLayers(),
  val popups: List<EditorPopup> = emptyList(),
  val meta: BoundedOpenMap<Editor, Any> = OpenMap.empty(),
  /** Shown instead of the lines when the text is empty. */
  val emptyStateRenderer: (NoriaContext.() -> Unit)? = null,
)

interface EditorDataKey<T> : Key<T, Editor>

object EditorHorizontalScrollState : EditorDataKey<MutableState<ScrollState>>
object PaintCurrentLine : EditorDataKey<Boolean>
object HiddenCaretsKey : EditorDataKey<Boolean>
object EditorLeftPaddingWidth : EditorDataKey<Dp>
object EditorRightPaddingWidth : EditorDataKey<Dp>
object EditorLineHeightKey : EditorDataKey<Dp>
object EditorMinWidthKey : EditorDataKey<Dp>
object EditorVerticalScrollbarAreaWidth : EditorDataKey<Dp>
object InterlineHostKeyEditorDataKey : EditorDataKey<InterlineHostKey>
object ParentInterlineHostKeyEditorDataKey : EditorDataKey<InterlineHostKey>

enum class GutterSide { Left, Right }

/** Where the gutter is and how wide its parts are; also the meta key of the editor's gutter layout. */
data class GutterLayout(
  val side: GutterSide,
  val width: Dp = 40.dp,
  val extensionWidth: Dp = 52.dp,
  val lineNumberColumnWidth: Dp = 24.dp,
  val lineNumberColumnLeftOffset: Dp = 8.dp,
  val lineNumberColumnRightOffset: Dp = 8.dp,
) {
  companion object : EditorDataKey<GutterLayout>
}

/** The host interlines and popups of editors are shown in. */
data class InterlineHostKey(val id: Long)

private val hostIds = AtomicLong()

fun createInterlineHostId(): Long = hostIds.incrementAndGet()

val ScrollableEditorViewHostKey = InterlineHostKey(0)

fun SimpleEditorState.editorData(editorState: StateCell<SimpleEditorState>, theme: Theme): EditorData =
  editorState.value.let { EditorData(it.document.text, it.layout.linesCache.linesLayout()) }

fun simpleEditorModel(editorState: StateCell<SimpleEditorState>): EditorModel = EditorModel(editorState.value)
