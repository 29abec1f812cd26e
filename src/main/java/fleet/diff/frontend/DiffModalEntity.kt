package fleet.diff.frontend

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.RetractableEntity

import fleet.common.document.EditorEntity
import fleet.frontend.document.DocumentMarkupEntity

import kotlinx.serialization.builtins.serializer

data class DiffModalEntity(override val eid: EID) : RetractableEntity, Entity {
  companion object : EntityType<DiffModalEntity>(
    DiffModalEntity::class,
    ::DiffModalEntity,
  ) {
    val EditorAttr = requiredRef<EditorEntity>("editor", RefFlags.CASCADE_DELETE_BY)
    val MarkupAttr = optionalRef<DocumentMarkupEntity>("markup")
    val ToolbarAttr = optionalRef<InlineDiffToolbar>("toolbar", RefFlags.CASCADE_DELETE_BY,
                                                     RefFlags.CASCADE_DELETE)
    val CloseableAttr = requiredValue("closeable", Boolean.serializer())
    val RevertibleAttr = requiredValue("revertible", Boolean.serializer())
    val IntervalIdAttr = requiredValue("intervalId", Long.serializer())
    val DiffAttr = optionalTransient<DocumentDiff>("diff")
    val CleanupAttr = optionalTransient<ChangeScope.() -> Unit>("cleanup")
  }


  val editor: EditorEntity by EditorAttr
  val markup: DocumentMarkupEntity? by MarkupAttr
  val closeable: Boolean by CloseableAttr
  val revertible: Boolean by RevertibleAttr
  val intervalId: Long by IntervalIdAttr
  val toolbar: InlineDiffToolbar? by ToolbarAttr
  val diff: DocumentDiff? by DiffAttr
  val cleanup: (ChangeScope.() -> Unit)? by CleanupAttr

  fun offset(): Long? =
    markup?.intervals?.findById(intervalId)?.from

  override fun onRetract(): RetractableEntity.Callback? = cleanup?.let { cleanup ->  RetractableEntity.Callback { cleanup() } }
}
