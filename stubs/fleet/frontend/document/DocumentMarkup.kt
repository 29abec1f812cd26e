// Stand-in for Fleet's document markup: painted intervals and postlines of a document that move with its edits.
package fleet.frontend.document

import andel.editor.DocumentComponent
import andel.intervals.Intervals
import andel.lines.Postline
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.get
import fleet.common.document.DocumentComponentEntity
import kotlinx.serialization.builtins.serializer
import noria.model.components.editor.MarkupData

/** Markup of its document (of its editor only when it is also an EditorComponentEntity), painted by layer. */
interface DocumentMarkupEntity : DocumentComponentEntity<DocumentComponent> {
  val intervals: Intervals<Long, MarkupData>? get() = this[intervalsAttr]
  val postlines: Intervals<Long, Postline>? get() = this[postlinesAttr]

  override fun asComponent(changeScope: ChangeScope) = DocumentComponent { _, _, edit ->
    with(changeScope) {
      intervals?.let { this@DocumentMarkupEntity[intervalsAttr] = it.edit(edit) }
      postlines?.let { this@DocumentMarkupEntity[postlinesAttr] = it.edit(edit) }
    }
  }

  companion object : Mixin<DocumentMarkupEntity>(DocumentMarkupEntity::class) {
    val intervalsAttr = optionalTransient<Intervals<Long, MarkupData>>("intervals")
    val postlinesAttr = optionalTransient<Intervals<Long, Postline>>("postlines")
    val layerAttr = optionalValue("layer", Int.serializer())
    val debugNameAttr = optionalValue("debugName", String.serializer())
  }
}
