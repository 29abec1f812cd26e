package fleet.diff.frontend

import andel.editor.DocumentComponent
import andel.operation.Operation
import andel.text.LineEnding
import andel.text.Text

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity

data class DiffEditorEntity(
  override val eid: Int,
) : DocumentComponentEntity<DocumentComponent> {
  val editor: EditorEntity by EditorAttr
  val markup: DiffEditorMarkup by MarkupAttr
  val lineEnding: LineEnding? by LineEndingAttr

  override fun asComponent(changeScope: ChangeScope): DocumentComponent {
    val self = this
    return object : DocumentComponent {
      // Shifts the diff markup along with every document edit.
      override fun edit(before: Text, after: Text, edit: Operation) {
        with(changeScope) {
          self[MarkupAttr] = markup.edit(edit)
        }
      }
    }
  }

  companion object : EntityType<DiffEditorEntity>(DiffEditorEntity::class, ::DiffEditorEntity) {
    val OwnerAttr = requiredRef<DocumentEntity>("owner", RefFlags.CASCADE_DELETE_BY)
    val EditorAttr = requiredRef<EditorEntity>("editor", RefFlags.CASCADE_DELETE_BY)

    val MarkupAttr = requiredTransient<DiffEditorMarkup>("markup")
    val LineEndingAttr = optionalValue("lineEnding", LineEnding.serializer())
  }
}
