/*
 * Declares a ConflictPostLine subtype that adds no members beyond its document and id.
 */
package fleet.diff.frontend

import fleet.common.document.DocumentEntity

internal class OursPostline(document: DocumentEntity, id: Long) : ConflictPostLine(document, id)
