/*
 * Declares an entity type that holds a required InlineDiff and mixes in document-markup and
 * editor-component behaviour, so one entity serves as both.
 */
package fleet.diff.frontend

import andel.editor.DocumentComponent

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType

import fleet.diff.common.InlineDiff
import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.editor.EditorComponentEntity

internal data class InlineDiffMarkupEntity(override val eid: EID) : DocumentMarkupEntity, EditorComponentEntity<DocumentComponent> {
  companion object : EntityType<InlineDiffMarkupEntity>(InlineDiffMarkupEntity::class, ::InlineDiffMarkupEntity, mixins = arrayOf(DocumentMarkupEntity, EditorComponentEntity)) {
    /**
     * Transient and declared without a serializer, unlike value attributes.
     */
    val inlineDiffAttr = requiredTransient<InlineDiff>("inlineDiff")
  }

  val inlineDiff: InlineDiff by inlineDiffAttr
}
