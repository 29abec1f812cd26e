/*
 * Declares an editor popup entity for an inline diff toolbar. It stores the text range and diff
 * fragment type it belongs to, both as serialized values. It may also hold a transient chunk to
 * apply when reverting. Its document component ignores edits.
 */
package fleet.diff.frontend

import andel.editor.DocumentComponent
import andel.operation.Operation
import andel.text.Text
import andel.text.TextRange

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType

import fleet.diff.common.DiffFragmentType
import fleet.frontend.editor.components.EditorPopupEntity
import fleet.frontend.editor.components.EditorProtectedPopup

import com.jetbrains.rhizomedb.RetractableEntity

data class InlineDiffToolbar(override val eid: EID): RetractableEntity, EditorPopupEntity, EditorProtectedPopup {
  val revertChunk: ApplyChunk? by revertChunkAttr

  val textRange: TextRange by textRangeAttr

  val fragmentType: DiffFragmentType by fragmentTypeAttr

  companion object: EntityType<InlineDiffToolbar>(InlineDiffToolbar::class, ::InlineDiffToolbar, mixins = arrayOf(EditorPopupEntity)) {
    /**
     * Nullable, so a toolbar can exist with no revert action.
     */
    val revertChunkAttr = optionalTransient<ApplyChunk>("revertChunk")

    val textRangeAttr = requiredValue<TextRange>("textRange", TextRange.serializer())

    val fragmentTypeAttr = requiredValue<DiffFragmentType>("fragmentType", DiffFragmentType.serializer())
  }

  // the toolbar does not react to document edits
  override fun asComponent(changeScope: ChangeScope): DocumentComponent =
    object : DocumentComponent {
      // Because this does nothing, the stored textRange is not shifted when the document changes.
      override fun edit(before: Text, after: Text, edit: Operation) {}
    }
}
