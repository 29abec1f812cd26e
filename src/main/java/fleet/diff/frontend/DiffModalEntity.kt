/*
 * Declares a rhizomedb entity for a diff modal that is tied to an editor. It keeps persistent
 * references, flags and an interval id, plus two transient slots that take no serializer: the
 * computed diff and a cleanup lambda. offset() turns the interval id into a position through the
 * optional markup. Retracting the entity runs the stored cleanup, if one is set.
 */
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
    val editorAttr = requiredRef<EditorEntity>("editor", RefFlags.CASCADE_DELETE_BY)
    val markupAttr = optionalRef<DocumentMarkupEntity>("markup")
    val toolbarAttr = optionalRef<InlineDiffToolbar>("toolbar", RefFlags.CASCADE_DELETE_BY,
                                                     RefFlags.CASCADE_DELETE)
    val closeableAttr = requiredValue("closeable", Boolean.serializer())
    val revertibleAttr = requiredValue("revertible", Boolean.serializer())
    /**
     * Id that offset() looks up among the markup's intervals.
     */
    val intervalIdAttr = requiredValue("intervalId", Long.serializer())
    val diffAttr = optionalTransient<DocumentDiff>("diff")
    /**
     * Function-typed, so it is stored only as a transient value; onRetract reads it.
     */
    val cleanupAttr = optionalTransient<ChangeScope.() -> Unit>("cleanup")
  }


  val editor: EditorEntity by editorAttr
  val markup: DocumentMarkupEntity? by markupAttr
  val closeable: Boolean by closeableAttr
  val revertible: Boolean by revertibleAttr
  val intervalId: Long by intervalIdAttr
  val toolbar: InlineDiffToolbar? by toolbarAttr
  val diff: DocumentDiff? by diffAttr
  val cleanup: (ChangeScope.() -> Unit)? by cleanupAttr

  /**
   * Yields null when the markup is absent, it has no intervals, or no interval matches intervalId.
   */
  fun offset(): Long? =
    markup?.intervals?.findById(intervalId)?.from

  /**
   * The lambda's ChangeScope receiver comes from the callback's scope. With no cleanup set, no
   * callback is returned.
   */
  override fun onRetract(): RetractableEntity.Callback? = cleanup?.let { cleanup ->  RetractableEntity.Callback { cleanup() } }
}
