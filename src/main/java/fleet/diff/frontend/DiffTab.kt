/*
 * Models a diff tab as a rhizomedb entity: each property reads an attribute declared in the
 * companion, which is also the entity type that builds a DiffTab from an eid.
 */
package fleet.diff.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.navigation.frontend.api.DiffSideLocationTitle
import kotlinx.serialization.builtins.serializer

data class DiffTab(override val eid: Int) : Entity {
  val name: String by nameAttr

  val leftSideTitle: DiffSideLocationTitle by leftSideTitleAttr
  val rightSideTitle: DiffSideLocationTitle by rightSideTitleAttr

  val leftEditor: DiffEditorEntity by leftEditorAttr
  val rightEditor: DiffEditorEntity by rightEditorAttr

  /**
   * Every attribute is required, so a tab must be given a name, both side titles, an editors owner
   * and both editors.
   */
  companion object : EntityType<DiffTab>(DiffTab::class, ::DiffTab) {
    val nameAttr = requiredValue("name", String.serializer())

    val leftSideTitleAttr = requiredValue("leftSideTitle", DiffSideLocationTitle.serializer())
    val rightSideTitleAttr = requiredValue("rightSideTitle", DiffSideLocationTitle.serializer())

    // Has no property on the tab; it is read through the attribute itself.
    val editorsOwnerAttr = requiredRef<EditorsOwner>("editorsOwner", RefFlags.CASCADE_DELETE)

    /**
     * Editors are stored as references rather than values, and all three refs carry
     * CASCADE_DELETE.
     */
    val leftEditorAttr = requiredRef<DiffEditorEntity>("leftEditorAttr", RefFlags.CASCADE_DELETE)
    val rightEditorAttr = requiredRef<DiffEditorEntity>("rightEditorAttr", RefFlags.CASCADE_DELETE)
  }
}
