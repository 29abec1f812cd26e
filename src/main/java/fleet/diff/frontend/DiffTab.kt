package fleet.diff.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.navigation.frontend.api.DiffSideLocationTitle
import kotlinx.serialization.builtins.serializer

data class DiffTab(override val eid: Int) : Entity {
  val name: String by NameAttr

  val leftSideTitle: DiffSideLocationTitle by LeftSideTitleAttr
  val rightSideTitle: DiffSideLocationTitle by RightSideTitleAttr

  val leftEditor: DiffEditorEntity by LeftEditorAttr
  val rightEditor: DiffEditorEntity by RightEditorAttr

  companion object : EntityType<DiffTab>(DiffTab::class, ::DiffTab) {
    val NameAttr = requiredValue("name", String.serializer())

    val LeftSideTitleAttr = requiredValue("leftSideTitle", DiffSideLocationTitle.serializer())
    val RightSideTitleAttr = requiredValue("rightSideTitle", DiffSideLocationTitle.serializer())

    // Has no property on the tab; it is read through the attribute itself.
    val EditorsOwnerAttr = requiredRef<EditorsOwner>("editorsOwner", RefFlags.CASCADE_DELETE)

    val LeftEditorAttr = requiredRef<DiffEditorEntity>("leftEditorAttr", RefFlags.CASCADE_DELETE)
    val RightEditorAttr = requiredRef<DiffEditorEntity>("rightEditorAttr", RefFlags.CASCADE_DELETE)
  }
}
