// Stand-in for Fleet's windows: one window entity, the options of showing a view, dialog answers.
package fleet.frontend.layout

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

data class WindowEntity(override val eid: EID) : Entity {
  companion object : EntityType<WindowEntity>(WindowEntity::class, ::WindowEntity)
}

fun lastFocusedWindow(): WindowEntity? = DB.entitiesOf(WindowEntity).lastOrNull()

data class ShowOpts(val openInNewWindow: Boolean = false, val window: WindowEntity? = null)

enum class ConfirmDialogCommand { CLOSE, KEEP_OPEN }
