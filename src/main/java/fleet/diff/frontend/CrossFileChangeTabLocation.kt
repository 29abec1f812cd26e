/*
 * Serializable location of a cross-file change tab: display name, user id and undo-log reference.
 */
package fleet.diff.frontend

import fleet.util.UID
import kotlinx.serialization.Serializable

@Serializable
data class CrossFileChangeTabLocation(
    val displayName: String,
    val userId: UID,
    val globalUndoLogRef: Long
)
