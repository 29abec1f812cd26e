// Stand-in for Fleet's record of a change made across files (a refactoring, say), as its undo log keeps it.
package fleet.frontend.undo

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

data class CrossFileChangeEntity(override val eid: EID) : Entity {
  val caption: String by captionAttr
  val fullCaption: String by fullCaptionAttr
  val message: String by messageAttr
  val problems: List<String> by problemsAttr
  val finished: Boolean by finishedAttr
  val globalUndoLogRef: Long by globalUndoLogRefAttr

  companion object : EntityType<CrossFileChangeEntity>(CrossFileChangeEntity::class, ::CrossFileChangeEntity) {
    val captionAttr = requiredTransient<String>("caption")
    val fullCaptionAttr = requiredTransient<String>("fullCaption")
    val messageAttr = requiredTransient<String>("message")
    val problemsAttr = requiredTransient<List<String>>("problems")
    val finishedAttr = requiredTransient<Boolean>("finished")
    val globalUndoLogRefAttr = requiredTransient<Long>("globalUndoLogRef")
  }
}
