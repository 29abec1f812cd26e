// Stand-in for Fleet's undo API: the patches of a global undo log reference, as Fleet's undo log records them.
package fleet.api.workspace.document

import fleet.api.FileAddress

object UndoApi {
  /** One file of a change: its text before and after (null when the file did not exist). */
  data class PatchDelta(val path: FileAddress?, val oldText: String?, val newText: String?)

  private val logs = HashMap<Long, List<PatchDelta>>()

  fun record(globalUndoLogRef: Long, patches: List<PatchDelta>) { logs[globalUndoLogRef] = patches }

  fun patches(globalUndoLogRef: Long): List<PatchDelta> = logs[globalUndoLogRef].orEmpty()
}
