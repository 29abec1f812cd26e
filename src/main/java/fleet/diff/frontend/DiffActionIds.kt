/*
 * Diff actions, each with an id of "Diff." plus its name, such as Diff.Navigate.
 */
package fleet.diff.frontend

import noria.model.ActionId

enum class DiffActionIds {
  ToggleChunk, Navigate, OpenFileInEmptyDiff;

  val id = ActionId("Diff.$name")
}
