package fleet.diff.frontend

import andel.editor.DocumentComponent
import andel.intervals.Intervals
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.frontend.editor.EditorComponentEntity

/** The stretches of an editor's text that were expanded by hand; they stay expanded when the diff is recomputed. */
data class DiffExpansionHolder(override val eid: EID) : EditorComponentEntity<DocumentComponent> {
  val expanded: Intervals<Long, Unit> by expandedAttr

  // The expanded stretches move with the text
  override fun asComponent(changeScope: ChangeScope): DocumentComponent = DocumentComponent { _, _, edit ->
    with(changeScope) { this@DiffExpansionHolder[expandedAttr] = expanded.edit(edit) }
  }

  companion object : EntityType<DiffExpansionHolder>(DiffExpansionHolder::class, ::DiffExpansionHolder, EditorComponentEntity) {
    val expandedAttr = requiredTransient<Intervals<Long, Unit>>("expanded")
  }
}
