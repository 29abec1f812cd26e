// Stand-in for Fleet's andel.editor: editors over a document, carets, and the edits that move document components.
package andel.editor

import andel.lines.LinesCache
import andel.lines.textLinesCache
import andel.operation.Operation
import andel.text.Text
import andel.text.TextRange

data class CaretPosition(val offset: Long)

data class Caret(val position: CaretPosition) {
  val offset: Long get() = position.offset
}

class MultiCaret(val carets: List<Caret>) {
  val primaryCaret: Caret get() = carets.first()
}

interface Document {
  val text: Text
}

interface EditorLayout {
  val linesCache: LinesCache
}

interface Editor {
  val document: Document
  val layout: EditorLayout
  val writable: Boolean
}

/** Something kept in step with a document: told of each of its edits. */
fun interface DocumentComponent {
  fun edit(before: Text, after: Text, edit: Operation)
}

interface MutableDocument : Document {
  fun edit(operation: Operation)
}

interface MutableEditor {
  val document: MutableDocument
}

fun MutableDocument.replaceRange(range: TextRange, replacement: String) = edit(Operation.replace(text, range, replacement))

sealed interface EditorScrollKind {
  data object Smallest : EditorScrollKind
  data class Padded(val top: Int, val bottom: Int) : EditorScrollKind
}

/** An editor not backed by entities (the UI gallery's). */
class SimpleEditorState(text: Text) : Editor {
  override val document = object : Document {
    override val text = text
  }
  override val layout = object : EditorLayout {
    override val linesCache = textLinesCache(text)
  }
  override val writable get() = true
}

fun simpleEditor(text: Text): SimpleEditorState = SimpleEditorState(text)
