// Stand-in for Fleet's editor popups: popup entities attached to an editor, shown through their registered factory.
package fleet.frontend.editor.components

import andel.editor.DocumentComponent
import andel.editor.Editor
import androidx.compose.ui.unit.DpOffset
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.document.AnchorEntity
import fleet.frontend.editor.EditorComponentEntity
import fleet.kernel.plugins.PluginScope
import fleet.util.openmap.BoundedOpenMap
import noria.ClosureContext
import noria.NoriaContext
import noria.model.PopupFocusPolicy
import noria.model.PopupPlace
import noria.model.components.editor.EditorPopup
import noria.ui.components.editor.InterlineHostKey

/** A popup of the editor it is attached to (EditorComponentEntity.editorAttr), placed at its anchor. */
interface EditorPopupEntity : EditorComponentEntity<DocumentComponent> {
  fun close(changeScope: ChangeScope) = changeScope.delete(this)

  companion object : Mixin<EditorPopupEntity>(EditorPopupEntity::class) {
    val anchorAttr = requiredRef<AnchorEntity>("anchor", RefFlags.CASCADE_DELETE)
  }
}

/** A popup that asks before it is closed. */
interface EditorProtectedPopup

/** The popup showing [initialContent] of this entity at [position]; the other options are Fleet's (not used here). */
fun <P : EditorPopupEntity> P.toEditorPopup(
  pluginScope: PluginScope,
  position: EditorPopup.Position,
  focusPolicy: PopupFocusPolicy,
  popupPlace: PopupPlace,
  closeOnClickOutside: Boolean,
  keepWithinViewport: Boolean,
  overlayHostKey: InterlineHostKey,
  offsetProvider: ClosureContext.(DpOffset, BoundedOpenMap<Editor, Any?>) -> DpOffset,
  initialContent: NoriaContext.(P) -> Unit,
): EditorPopup = EditorPopup(position) { initialContent(this@toEditorPopup) }
