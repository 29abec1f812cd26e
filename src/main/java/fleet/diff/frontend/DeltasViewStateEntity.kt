/*
 * Attaches DeltasViewStateData to rhizomedb entities through a mixin, as a required transient
 * attribute named deltasViewState that the deltasViewState property reads.
 */
package fleet.diff.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.get

internal interface DeltasViewStateEntity : Entity {
  val deltasViewState: DeltasViewStateData get() = get(deltasViewStateAttr)

  companion object : Mixin<DeltasViewStateEntity>(DeltasViewStateEntity::class) {
    val deltasViewStateAttr = requiredTransient<DeltasViewStateData>("deltasViewState")
  }
}
