// Stand-in for Fleet's VCS action ids.
package fleet.frontend.ui.triggers

import noria.model.ActionId

enum class GitActionId {
  GitRevert, GitSaveFile, GitGotoNextChangeInFile, GitGotoPreviousChangeInFile,
  GitInterlineToolbarRevert, GitInterlineToolbarShowDiff, GitInterlineToolbarClose;

  val id = ActionId(name)
}
