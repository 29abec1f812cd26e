package fleet.diff.frontend

import androidx.compose.runtime.MutableState

import fleet.api.FileAddress

import noria.StateCell
import noria.ui.components.list.ListState
import noria.ui.core.ScrollState

interface DeltasViewState {
  fun listState(): StateCell<ListState>

  fun focusState(): StateCell<DeltasViewFocusState>

  fun scrollState(): MutableState<ScrollState?>

  val expandedCount: Int

  fun getExpanded(path: FileAddress, defaultValue: Boolean): Boolean
  fun updateExpanded(path: FileAddress, expanded: Boolean)

  val scrollTo: FileAddress?
  fun updateScrollTo(value: FileAddress?)
}
