// Stand-in for noria's editor model: the editor a view edits, its popups, settings domain and markup data.
package noria.model.components.editor

import andel.editor.Editor
import andel.text.TextRange
import androidx.compose.ui.Alignment
import noria.NoriaContext

class EditorModel(val editor: Editor)

/** What a painted interval of an editor carries. */
typealias MarkupData = TextAttributesKey

interface EditorSettingsDomain

enum class RenderLineNumbers { On, Off }

/** A popup of an editor: its [content] shown at [position]. */
class EditorPopup(val position: Position, val content: NoriaContext.() -> Unit) {
  sealed interface Position {
    /** At [range]: below it when [rangeAlignment] is Bottom, else above it. */
    data class Range(val range: TextRange, val rangeAlignment: Alignment, val popupAlignment: Alignment) : Position
  }
}
