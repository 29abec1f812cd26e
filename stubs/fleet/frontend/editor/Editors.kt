// Stand-in for Fleet's editors: an editor entity, its layout (interlines, slices, lines cache), carets and edits.
package fleet.frontend.editor

import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.DocumentComponent
import andel.editor.Editor
import andel.editor.EditorLayout
import andel.editor.EditorScrollKind
import andel.editor.MultiCaret
import andel.editor.MutableDocument
import andel.editor.MutableEditor
import andel.intervals.Interval
import andel.intervals.Intervals
import andel.lines.Interline
import andel.lines.LinesCache
import andel.lines.textLinesCache
import andel.operation.Operation
import andel.text.TextRange
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.entities
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.edit
import java.util.concurrent.atomic.AtomicLong
import noria.model.components.editor.RenderLineNumbers

/** An entity attached to an editor: deleted with it. */
interface EditorComponentEntity<C : DocumentComponent> : DocumentComponentEntity<C> {
  companion object : Mixin<EditorComponentEntity<*>>(EditorComponentEntity::class) {
    val editorAttr = requiredRef<EditorEntity>("editor", RefFlags.CASCADE_DELETE_BY)
  }
}

/** Gives an editor layout its lines cache (the project's diff-aligned one); used while it has a line per text line. */
interface LinesCacheHolder {
  val linesCache: LinesCache
}

/** The layout's interlines, and its slices: the visible ranges (all is visible while there are none). */
data class EditorMarkup(val interlines: Intervals<Long, Interline>, val slices: Intervals<Long, Any> = Intervals.empty()) {
  fun edit(operation: Operation) = EditorMarkup(interlines.edit(operation), slices.edit(operation))
}

data class EditorLayoutEntity(override val eid: EID) : EditorComponentEntity<DocumentComponent>, EditorLayout {
  val editor: EditorEntity by EditorComponentEntity.editorAttr
  val editorMarkup: EditorMarkup by markupAttr
  val linesCacheHolder: LinesCacheHolder? by linesCacheHolderAttr

  /** One line per text line, with the heights of this layout's interlines. */
  val ownLinesCache: LinesCache get() = textLinesCache(editor.document.text, editorMarkup.interlines.asIterable())

  override val linesCache: LinesCache
    get() = linesCacheHolder?.linesCache?.takeIf { it.lines.size == editor.document.text.view().lineCount } ?: ownLinesCache

  fun setLinesCache(holder: LinesCacheHolder?) = Writes.run { this@EditorLayoutEntity[linesCacheHolderAttr] = holder }

  fun setSlices(changeScope: ChangeScope, slices: List<LongRange>) =
    changeScope.setMarkup(editorMarkup.copy(slices = Intervals.droppingCollapsed().fromIntervals(slices.map {
      Interval<Long, Any>(nextId.incrementAndGet(), it.first, it.last, false, false, Unit)
    })))

  fun setSlices(slices: Intervals<Long, Any>) = Writes.setMarkup(editorMarkup.copy(slices = slices))

  /**
   * Opens the stretch collapsed at [id]: below the interline [id] if it is bound below a line, else above the slice [id].
   */
  fun removeSlice(id: Long) {
    val slices = editorMarkup.slices.asIterable().toList().ifEmpty { return }
    val below = editorMarkup.interlines.findById(id)?.takeIf { it.data.binding == Interline.Binding.BelowLine }
    val opened = if (below != null) {
      below.to..(slices.filter { it.from > below.to }.minOfOrNull { it.from } ?: editor.document.text.charCount)
    } else {
      val slice = slices.find { it.id == id } ?: return
      (slices.filter { it.to <= slice.from }.maxOfOrNull { it.to } ?: 0)..slice.from
    }
    setSlices(editorMarkup.slices.addIntervals(listOf(Interval(nextId.incrementAndGet(), opened.first, opened.last, false, false, Unit))))
  }

  fun addInterlines(interlines: List<Interval<Long, Interline>>) =
    Writes.setMarkup(editorMarkup.copy(interlines = editorMarkup.interlines.addIntervals(interlines)))

  fun removeInterline(id: Long) = removeInterlines(listOf(id), isAsideBlock = false)

  fun removeInterlines(ids: List<Long>, isAsideBlock: Boolean) =
    Writes.setMarkup(editorMarkup.copy(interlines = editorMarkup.interlines.removeByIds(ids)))

  /** Fleet closes modal entities (Escape); nothing does here. */
  fun registerModalEntity(changeScope: ChangeScope, entity: Entity, place: EditorModalityPlace) {}

  override fun asComponent(changeScope: ChangeScope) = DocumentComponent { _, _, edit -> changeScope.setMarkup(editorMarkup.edit(edit)) }

  private fun ChangeScope.setMarkup(markup: EditorMarkup) {
    this@EditorLayoutEntity[markupAttr] = markup
  }

  companion object : EntityType<EditorLayoutEntity>(EditorLayoutEntity::class, ::EditorLayoutEntity, EditorComponentEntity) {
    val nextId = AtomicLong()
    /** Where the editor is to scroll to next. */
    val scrollCommandAttr = optionalTransient<TextRange>("scrollCommand")
    /** The view showing this layout, if any (see [editorLayouts]); deleting the view deletes the layout. */
    val viewAttr = optionalRef<Entity>("view", RefFlags.CASCADE_DELETE_BY)
    internal val markupAttr = requiredTransient<EditorMarkup>("markup")
    internal val linesCacheHolderAttr = optionalTransient<LinesCacheHolder>("linesCacheHolder")
  }
}

// Layout members write without a change scope at hand; this store is single-threaded.
private object Writes : ChangeScope()

enum class EditorModalityPlace { Interline }

class EditorRenderingSetting<T>(val name: String)

object EditorRenderingSettingsKeys {
  val lineNumbers = EditorRenderingSetting<RenderLineNumbers>("lineNumbers")
  val showBreakpoints = EditorRenderingSetting<Boolean>("showBreakpoints")
  val showFoldings = EditorRenderingSetting<Boolean>("showFoldings")
  val showScrollbarMarks = EditorRenderingSetting<Boolean>("showScrollbarMarks")
  val showFileDetails = EditorRenderingSetting<Boolean>("showFileDetails")
  val showFileTemplatesSuggestion = EditorRenderingSetting<Boolean>("showFileTemplatesSuggestion")
  val showChooseLanguageSuggestion = EditorRenderingSetting<Boolean>("showChooseLanguageSuggestion")
  val showFloatingDebugPanel = EditorRenderingSetting<Boolean>("showFloatingDebugPanel")
  val showLineStatus = EditorRenderingSetting<Boolean>("showLineStatus")
  val activeLineHighlightEnabled = EditorRenderingSetting<Boolean>("activeLineHighlightEnabled")
}

/** A new editor on [document] with [carets] (one at 0 if none) and a layout holding [interlines]. */
fun ChangeScope.createEditor(
  document: DocumentEntity, carets: List<CaretPosition>, interlines: Intervals<Long, Interline> = Intervals.empty(),
): EditorEntity {
  val positions = carets.ifEmpty { listOf(CaretPosition(0)) }
  val editor = new(EditorEntity) {
    it[DocumentComponentEntity.documentAttr] = document
    it[EditorEntity.caretsAttr] = positions
  }
  new(EditorLayoutEntity) {
    it[EditorComponentEntity.editorAttr] = editor
    it[DocumentComponentEntity.documentAttr] = document
    it[EditorLayoutEntity.markupAttr] = EditorMarkup(interlines)
    it[EditorLayoutEntity.scrollCommandAttr] = positions.first().offset.let { offset -> TextRange(offset, offset) }
  }
  return editor
}

fun getLayout(editor: EditorEntity): EditorLayoutEntity? =
  EditorComponentEntity.editorAttr.entities(editor).filterIsInstance<EditorLayoutEntity>().singleOrNull()

@get:JvmName("layoutOf")
val EditorEntity.layout: EditorLayoutEntity? get() = getLayout(this)

/** The layouts shown by [view] (those whose [EditorLayoutEntity.viewAttr] is it). */
fun editorLayouts(view: Entity): List<EditorLayoutEntity> = EditorLayoutEntity.viewAttr.entities(view)

val EditorEntity.multiCaret: MultiCaret get() = MultiCaret(carets.map(::Caret))

/** Moves the caret to [offset] and scrolls there. */
fun EditorEntity.navigate(changeScope: ChangeScope, offset: Long) {
  changeScope.set(this, EditorEntity.caretsAttr, listOf(CaretPosition(offset)))
  layout?.let { changeScope.scrollTo(it, offset, offset, EditorScrollKind.Smallest, EditorScrollKind.Smallest) }
}

fun ChangeScope.scrollTo(
  layout: EditorLayoutEntity, from: Long, to: Long, vertical: EditorScrollKind, horizontal: EditorScrollKind, force: Boolean = false,
) {
  layout[EditorLayoutEntity.scrollCommandAttr] = TextRange(from, to)
}

/** Runs [block] on the editor; its document's edits are applied in [changeScope]. */
fun <T> EditorEntity.edit(changeScope: ChangeScope, block: MutableEditor.() -> T): T {
  val entity = document
  val mutable = object : MutableDocument {
    override val text get() = entity.text
    override fun edit(operation: Operation) = changeScope.edit(entity, operation)
  }
  return object : MutableEditor {
    override val document = mutable
  }.block()
}

/** An andel editor over an editor entity. */
class EditorFromEntity(val editor: EditorEntity, private val readOnly: Boolean) : Editor {
  override val document: DocumentEntity get() = editor.document
  override val layout: EditorLayoutEntity get() = editor.layout!!
  override val writable: Boolean get() = !readOnly && editor.document.writable
}

fun EditorEntity.asEditor(readOnly: Boolean): Editor = EditorFromEntity(this, readOnly)
