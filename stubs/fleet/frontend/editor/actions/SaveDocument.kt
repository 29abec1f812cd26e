// Stand-in for Fleet's editor save action: writes a document's text back to its file.
package fleet.frontend.editor.actions

import andel.text.LineEnding
import fleet.api.FileAddress
import fleet.api.toPath
import fleet.common.document.DocumentEntity
import fleet.common.document.documentFileEntity
import java.nio.file.Files

/** Writes [document] to its file with the file's line separator; a document without a file is left as it is. */
suspend fun saveDocument(document: DocumentEntity, directory: FileAddress?) {
  val file = document.documentFileEntity ?: return
  val separator = when (file.savedLineSeparator) {
    LineEnding.CRLF -> "\r\n"
    LineEnding.CR -> "\r"
    else -> "\n"
  }
  Files.writeString(file.fileAddress.toPath(), document.text.toString().replace("\n", separator))
}
