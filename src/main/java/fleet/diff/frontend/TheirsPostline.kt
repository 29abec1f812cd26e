/*
 * Marks their side of a conflict; its label shows id + 1.
 */
package fleet.diff.frontend

import fleet.common.document.DocumentEntity

internal class TheirsPostline(document: DocumentEntity, id: Long) : ConflictPostLine(document, id)
