// Stand-in for Fleet's documents: an entity holding a text, edited for real, with its file, scratch, anchors and editors.
package fleet.common.document

import andel.editor.CaretPosition
import andel.editor.Document
import andel.editor.DocumentComponent
import andel.operation.Operation
import andel.text.LineEnding
import andel.text.Text
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.get
import fleet.api.FileAddress
import fleet.api.toPath
import fleet.kernel.SharedChangeScope
import fleet.kernel.shared
import java.io.IOException
import java.nio.file.Files

data class DocumentEntity(override val eid: EID) : Entity, Document {
  override val text: Text by textAttr
  val writable: Boolean by writableAttr

  companion object : EntityType<DocumentEntity>(DocumentEntity::class, ::DocumentEntity) {
    val textAttr = requiredTransient<Text>("text")
    val writableAttr = requiredTransient<Boolean>("writable")
    val languageAttr = optionalTransient<String>("language")
    val mediaTypeAttr = optionalTransient<String>("mediaType")
  }
}

/** An entity kept in step with a document: each edit of the document goes through its [asComponent]. */
interface DocumentComponentEntity<C : DocumentComponent> : Entity {
  val document: DocumentEntity get() = this[documentAttr]

  fun asComponent(changeScope: ChangeScope): C

  companion object : Mixin<DocumentComponentEntity<*>>(DocumentComponentEntity::class) {
    val documentAttr = requiredRef<DocumentEntity>("document", RefFlags.CASCADE_DELETE_BY)
  }
}

/** The file a document was read from and is saved to, with the line separator the file had. */
data class DocumentFileEntity(override val eid: EID) : Entity {
  val fileAddress: FileAddress by fileAddressAttr
  val savedLineSeparator: LineEnding? by savedLineSeparatorAttr

  companion object : EntityType<DocumentFileEntity>(DocumentFileEntity::class, ::DocumentFileEntity) {
    val documentAttr = requiredRef<DocumentEntity>("document", RefFlags.CASCADE_DELETE_BY)
    val fileAddressAttr = requiredTransient<FileAddress>("fileAddress")
    val savedLineSeparatorAttr = optionalTransient<LineEnding>("savedLineSeparator")
  }
}

/** An untitled document; deleting either deletes the other. */
data class ScratchEntity(override val eid: EID) : Entity {
  val document: DocumentEntity by documentAttr

  companion object : EntityType<ScratchEntity>(ScratchEntity::class, ::ScratchEntity) {
    val documentAttr = requiredRef<DocumentEntity>("document", RefFlags.CASCADE_DELETE, RefFlags.CASCADE_DELETE_BY)
    val nameAttr = requiredTransient<String>("name")
  }
}

/** An offset of a document that moves with its edits. */
data class AnchorEntity(override val eid: EID) : DocumentComponentEntity<DocumentComponent> {
  val offset: Long by offsetAttr

  override fun asComponent(changeScope: ChangeScope) = DocumentComponent { _, _, edit ->
    with(changeScope) { this@AnchorEntity[offsetAttr] = edit.transform(offset, false) }
  }

  companion object : EntityType<AnchorEntity>(AnchorEntity::class, ::AnchorEntity, DocumentComponentEntity) {
    val offsetAttr = requiredTransient<Long>("offset")
  }
}

/** An editor on a document; its carets move with the document's edits. */
data class EditorEntity(override val eid: EID) : DocumentComponentEntity<DocumentComponent> {
  val carets: List<CaretPosition> by caretsAttr

  override fun asComponent(changeScope: ChangeScope) = DocumentComponent { _, _, edit ->
    with(changeScope) { this@EditorEntity[caretsAttr] = carets.map { CaretPosition(edit.transform(it.offset, true)) } }
  }

  companion object : EntityType<EditorEntity>(EditorEntity::class, ::EditorEntity, DocumentComponentEntity) {
    val caretsAttr = requiredTransient<List<CaretPosition>>("carets")
  }
}

val DocumentEntity.documentFileEntity: DocumentFileEntity? get() = entities(DocumentFileEntity.documentAttr, this).singleOrNull()
val DocumentEntity.scratch: ScratchEntity? get() = entities(ScratchEntity.documentAttr, this).singleOrNull()
fun DocumentEntity.isScratch(): Boolean = scratch != null
val DocumentEntity.languageId: String? get() = this[DocumentEntity.languageAttr]
val DocumentEntity.mediaType: String? get() = this[DocumentEntity.mediaTypeAttr]
val DocumentEntity.locationFileAddress: FileAddress? get() = documentFileEntity?.fileAddress

/** A new document holding [text] (its line separators become '\n'), tied to [fileAddress] if given. */
fun ChangeScope.newDocument(
  text: String, writable: Boolean, fileAddress: FileAddress? = null, lineSeparator: LineEnding? = null,
  language: String? = null, mediaType: String? = null,
): DocumentEntity = new(DocumentEntity) {
  it[DocumentEntity.textAttr] = Text.fromString(text.replace("\r\n", "\n").replace('\r', '\n'))
  it[DocumentEntity.writableAttr] = writable
  it[DocumentEntity.languageAttr] = language
  it[DocumentEntity.mediaTypeAttr] = mediaType
}.also { document ->
  if (fileAddress != null) new(DocumentFileEntity) {
    it[DocumentFileEntity.documentAttr] = document
    it[DocumentFileEntity.fileAddressAttr] = fileAddress
    it[DocumentFileEntity.savedLineSeparatorAttr] = lineSeparator
  }
}

/** The local file at [address] read into a new document (writable if the file is), or null if it can't be read. */
fun ChangeScope.openFileDocument(address: FileAddress): DocumentEntity? {
  val path = address.toPath()
  val content = try { Files.readString(path) } catch (e: IOException) { return null }
  return newDocument(content, Files.isWritable(path), address, guessOriginalLineEnding(content))
}

fun ChangeScope.createScratch(value: String, name: String, writable: Boolean, language: String?, mediaType: String?): ScratchEntity {
  val document = newDocument(value, writable, language = language, mediaType = mediaType)
  return new(ScratchEntity) {
    it[ScratchEntity.documentAttr] = document
    it[ScratchEntity.nameAttr] = name
  }
}

fun ChangeScope.createAnchor(document: DocumentEntity, offset: Long): AnchorEntity = new(AnchorEntity) {
  it[DocumentComponentEntity.documentAttr] = document
  it[AnchorEntity.offsetAttr] = offset
}

/** Replaces the document's text through [operation] and moves every component of the document with the edit. */
fun ChangeScope.edit(document: DocumentEntity, operation: Operation) {
  val before = document.text
  val after = before.edit(operation)
  document[DocumentEntity.textAttr] = after
  entities(DocumentComponentEntity.documentAttr, document).forEach { it.asComponent(this).edit(before, after, operation) }
}

/** Runs [block] in a shared change whatever [entity] is. */
fun <T> ChangeScope.maybeShared(entity: Entity, block: SharedChangeScope.() -> T): T = shared(block)

fun guessOriginalLineEnding(text: CharSequence): LineEnding = when {
  "\r\n" in text -> LineEnding.CRLF
  '\r' in text -> LineEnding.CR
  else -> LineEnding.LF
}

fun String.guessOriginalLineEnding(): LineEnding = guessOriginalLineEnding(this)
