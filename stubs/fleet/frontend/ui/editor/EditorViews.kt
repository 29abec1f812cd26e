// Stand-in for Fleet's editor views: editor data of an editor entity, and views that write its lines to the Transcript.
package fleet.frontend.ui.editor

import andel.editor.Editor
import andel.lines.GutterWidget
import andel.lines.Interline
import andel.lines.Line
import andel.lines.LineBasedHeight
import andel.lines.Postline
import andel.lines.max
import andel.lines.textLinesCache
import andel.text.charSequence
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.get
import fleet.api.FileAddress
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.EditorEntity
import fleet.compose.theme.Theme
import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.EditorRenderingSetting
import fleet.frontend.editor.asEditor
import fleet.frontend.editor.components.EditorPopupEntity
import fleet.frontend.editor.layout
import fleet.kernel.plugins.ExtensionPoint
import fleet.kernel.plugins.Extensions
import fleet.kernel.plugins.PluginScope
import fleet.util.openmap.BoundedOpenMap
import fleet.util.openmap.Key
import fleet.util.openmap.OpenMap
import kotlin.math.roundToInt
import kotlin.reflect.KClass
import noria.NoriaContext
import noria.Transcript
import noria.model.DataKey
import noria.model.components.editor.EditorModel
import noria.model.components.editor.EditorPopup
import noria.model.components.editor.EditorSettingsDomain
import noria.model.components.editor.editorScheme
import noria.scope
import noria.ui.components.editor.EditorData
import noria.ui.components.editor.EditorDataKey
import noria.ui.components.editor.EditorHorizontalScrollState
import noria.ui.components.editor.EditorLineHeightKey
import noria.ui.components.editor.EditorMinWidthKey
import noria.ui.components.editor.GutterLayout
import noria.ui.components.editor.GutterSide
import noria.ui.components.editor.InterlineHostKey
import noria.ui.components.editor.IntervalLayers
import noria.ui.core.ScrollState

/** The editor entity an editor view shows (meta key), also put into focus data. */
object EditorEntityKey : EditorDataKey<EditorEntity>, DataKey<EditorEntity> {
  override val name = "editorEntity"
}

data class EditorSettingsKey<T>(val setting: EditorRenderingSetting<T>) : Key<T, EditorSettingsDomain>

fun dbEditorSettings(fileAddress: FileAddress?, mediaType: String?): BoundedOpenMap<EditorSettingsDomain, Any> = OpenMap.empty()

val lineStatusWidth = 6.dp
val lineStatusWidthWithoutHover = 3.dp

/** Gutter extensions draw line statuses; nothing draws here, so views don't call them. */
class GutterExtender(width: Dp, meta: BoundedOpenMap<GutterExtender, Any>, viewport: NoriaContext.(GutterLayout) -> Viewport) {
  data class Metrics(val totalHeight: Dp)
  data class VisibleLine(val lineNumber: Int, val layout: Line, val height: Dp, val metrics: Metrics)
  class Viewport(forLine: NoriaContext.(VisibleLine) -> ForLine?)
  class ForLine(content: NoriaContext.() -> Unit, tooltip: String?)
}

/** What a gutter shows for each visible line (a line status); nothing draws, so views don't call it: a caller may. */
class GutterExtenderProvider(val forLine: NoriaContext.(GutterExtender.VisibleLine) -> Any?)

/** Fleet's code-analysis daemon; none here. */
fun NoriaContext.subscribeToDaemon(editor: EditorEntity) {}

fun editorModel(editor: EditorEntity, pluginScope: PluginScope, readOnly: Boolean): EditorModel = EditorModel(editor.asEditor(readOnly))

// Renderers registered by plug-ins (see fleet.frontend.interlineRenderer and kin), looked up by the class of what is shown.
internal class ClassRenderer<F>(val kClass: KClass<*>, val render: F)
internal val interlineRenderers = ExtensionPoint<ClassRenderer<NoriaContext.(Interline, BoundedOpenMap<Editor, Any>) -> Unit>>("interlineRenderer")
internal val postlineRenderers =
  ExtensionPoint<ClassRenderer<NoriaContext.(List<Pair<Long, Postline>>, BoundedOpenMap<Editor, Any?>) -> Unit>>("postlineRenderer")
internal val gutterWidgetRenderers = ExtensionPoint<ClassRenderer<NoriaContext.(GutterWidget, Int, BoundedOpenMap<Editor, Any>) -> Unit>>("gutterWidgetRenderer")
internal class PopupRenderer(val type: EntityType<*>, val pluginScope: PluginScope, val factory: (PluginScope, EditorPopupEntity) -> EditorPopup)
internal val editorPopupRenderers = ExtensionPoint<PopupRenderer>("editorPopupRenderer")

private fun <F> ExtensionPoint<ClassRenderer<F>>.of(value: Any): F? = Extensions.all(this).lastOrNull { it.kClass.isInstance(value) }?.render

/**
 * What [editor] shows: its text, its layout's lines (collapsed to its slices), the markup and postlines of the
 * document's markup entities and of those attached to the editor (by layer), its layout's interlines, the popups
 * attached to it that have a registered renderer, and [EditorEntityKey] in meta.
 */
fun editorData(editor: EditorEntity, theme: Theme, settings: BoundedOpenMap<EditorSettingsDomain, Any>): EditorData {
  val layout = editor.layout
  val markups = (entities(DocumentComponentEntity.documentAttr, editor.document).filter { it !is EditorComponentEntity<*> } +
                 entities(EditorComponentEntity.editorAttr, editor))
    .filterIsInstance<DocumentMarkupEntity>().sortedBy { it[DocumentMarkupEntity.layerAttr] ?: 0 }
  val popups = entities(EditorComponentEntity.editorAttr, editor).filterIsInstance<EditorPopupEntity>().mapNotNull { popup ->
    Extensions.all(editorPopupRenderers).lastOrNull { it.type.kClass.isInstance(popup) }?.let { it.factory(it.pluginScope, popup) }
  }
  val linesCache = layout?.linesCache ?: textLinesCache(editor.document.text)
  return EditorData(
    text = editor.document.text,
    linesLayout = linesCache.linesLayout().collapsedTo(layout?.editorMarkup?.slices?.asIterable()?.map { it.from..it.to }),
    markup = IntervalLayers(markups.mapNotNull { it.intervals }),
    interlines = IntervalLayers(listOfNotNull(layout?.editorMarkup?.interlines)),
    postlines = IntervalLayers(markups.mapNotNull { it.postlines }),
    popups = popups,
    meta = OpenMap.empty<Editor>().assoc(EditorEntityKey, editor),
  )
}

fun NoriaContext.editorWithGutterView(
  data: State<EditorData>, model: EditorModel, side: GutterSide = GutterSide.Left, gutterExtenderProvider: GutterExtenderProvider? = null,
) {
  val sided = data.value.let { if (it.meta[GutterLayout] != null) data else mutableStateOf(it.copy(meta = it.meta.assoc(GutterLayout, GutterLayout(side)))) }
  EditorBackground(sided, model)
  EditorForeground(sided)
  EditorGutter(sided, model, gutterExtenderProvider)
}

fun EditorComposable(
  editorData: State<EditorData>, editorModel: EditorModel, gutterSide: GutterSide,
  horizontalScrollState: MutableState<ScrollState>?, interlineHostKey: InterlineHostKey?, onNewLimitArea: (() -> Unit)?,
  contextActions: GutterExtenderProvider?,
) = scope(editorData) { editorWithGutterView(editorData, editorModel, gutterSide, contextActions) }

/** Paints markup; nothing paints here (the rows of [EditorForeground] list the markup). */
fun NoriaContext.EditorBackground(editorData: State<EditorData>, editorModel: EditorModel) {}

/** Line numbers, gutter widgets and extensions; the rows of [EditorForeground] show them. */
fun NoriaContext.EditorGutter(editorData: State<EditorData>, editorModel: EditorModel, gutterExtenderProvider: GutterExtenderProvider?) {}

/**
 * Writes the editor's lines to the Transcript:
 * - a text line: `  12 │ text  {markup keys}  postline: …  gutter: …` (number from 1; transparent markup left out;
 *   postlines and gutter widgets as their registered renderers write them, on one line);
 * - `     ┃ …` each line an interline's registered renderer writes, above or below its line as bound;
 * - `     ◇ …` a popup of the editor (what its content writes, on one line) above its range's line, below if bottom-aligned;
 * - `     ⋯ N lines ⋯` a collapsed stretch (lines outside the slices); it takes one row of room;
 * - `     ┆` a row of room no interline fills (the lines cache's interline heights, rounded to lines).
 * An empty text with an empty-state renderer shows that instead.
 */
fun NoriaContext.EditorForeground(editorData: State<EditorData>, onNewLimitArea: () -> Unit = {}) {
  val data = editorData.value
  data.emptyStateRenderer?.takeIf { data.text.charCount == 0L }?.let { return it(this) }
  val meta = data.meta.withViewDefaults()
  val view = data.text.view()
  val lines = data.linesLayout.lines.filter { it.lineNumber < view.lineCount }
  val visible = lines.map { data.linesLayout.isVisible(it, view.lineEndOffset(it.lineNumber)) }
  val lastVisible = visible.lastIndexOf(true)
  val collapsed = { n: Int -> Transcript.add("     ⋯ $n line${if (n == 1) "" else "s"} ⋯") }

  fun slot(n: Int, binding: Interline.Binding, room: LineBasedHeight, taken: Int) {
    val interlines = data.interlines.asIterable().filter {
      it.data.binding == binding && view.lineAt(if (binding == Interline.Binding.AboveLine) it.from else it.to) == n
    }.sortedBy { it.from }
    var written = 0
    for (interline in interlines) {
      val out = interlineRenderers.of(interline.data)?.let { captured { it(this, interline.data, meta) } }.orEmpty()
      out.forEach { Transcript.add("     ┃ $it") }
      written += out.size
    }
    val rows = max(room, interlines.fold(LineBasedHeight.ZERO) { h, it -> h + it.data.height }).toRatio().roundToInt()
    repeat(rows - written - taken) { Transcript.add("     ┆") }
  }

  fun popups(n: Int, below: Boolean) = data.popups.forEach { popup ->
    val position = popup.position as EditorPopup.Position.Range
    if (view.lineAt(position.range.start) == n && (position.rangeAlignment == Alignment.Bottom) == below) {
      captured { popup.content(this) }.takeIf { it.isNotEmpty() }?.let { Transcript.add("     ◇ " + it.joinToString(" ")) }
    }
  }

  var hidden = 0
  lines.forEachIndexed { i, line ->
    val n = line.lineNumber
    if (!visible[i]) {
      hidden++
      return@forEachIndexed
    }
    val afterCollapsed = hidden > 0
    if (afterCollapsed) collapsed(hidden)
    hidden = 0
    slot(n, Interline.Binding.AboveLine, line.interlineHeightAbove, if (afterCollapsed) 1 else 0)
    popups(n, below = false)
    Transcript.add(row(data, meta, n))
    popups(n, below = true)
    slot(n, Interline.Binding.BelowLine, line.interlineHeightBelow, if (i == lastVisible && i < lines.lastIndex) 1 else 0)
  }
  if (hidden > 0) collapsed(hidden)
}

private fun NoriaContext.row(data: EditorData, meta: BoundedOpenMap<Editor, Any>, n: Int): String = buildString {
  val view = data.text.view()
  val start = view.lineStartOffset(n)
  val end = view.lineEndOffset(n)
  append("%4d │".format(n + 1))
  if (end > start) append(' ').append(view.charSequence.subSequence(start.toInt(), end.toInt()))
  val keys = data.markup.query(start, if (n + 1 < view.lineCount) end + 1 else end).map { it.data }
    .filter { it != editorScheme.transparent }.distinct()
  if (keys.isNotEmpty()) append("  {").append(keys.joinToString(", ")).append('}')
  val postlines = data.postlines.asIterable().filter { view.lineAt(it.from) == n }.groupBy { postlineRenderers.of(it.data) }
    .flatMap { (render, postlines) -> render?.let { captured { it(this@row, postlines.map { p -> p.id to p.data }, meta) } }.orEmpty() }
  if (postlines.isNotEmpty()) append("  postline: ").append(postlines.joinToString(" "))
  val widgets = data.gutterWidgets.asIterable().filter { view.lineAt(it.from) == n }
    .flatMap { w -> gutterWidgetRenderers.of(w.data)?.let { captured { it(this@row, w.data, n, meta) } }.orEmpty() }
  if (widgets.isNotEmpty()) append("  gutter: ").append(widgets.joinToString(" "))
}

// What the view gives its renderers when its data doesn't: a gutter on the left, 20dp lines, its own horizontal scroll.
private fun BoundedOpenMap<Editor, Any>.withViewDefaults(): BoundedOpenMap<Editor, Any> {
  var meta = this
  if (meta[GutterLayout] == null) meta = meta.assoc(GutterLayout, GutterLayout(GutterSide.Left))
  if (meta[EditorLineHeightKey] == null) meta = meta.assoc(EditorLineHeightKey, 20.dp)
  if (meta[EditorMinWidthKey] == null) meta = meta.assoc(EditorMinWidthKey, 0.dp)
  if (meta[EditorHorizontalScrollState] == null) meta = meta.assoc(EditorHorizontalScrollState, mutableStateOf(ScrollState.empty()))
  return meta
}

/** The Transcript lines [render] writes, taken out of the Transcript. */
private fun captured(render: () -> Unit): List<String> {
  val before = Transcript.lines
  render()
  val written = Transcript.lines.drop(before.size)
  Transcript.clear()
  before.forEach(Transcript::add)
  return written
}
