package fleet.diff.frontend

import fleet.api.FileAddress
import fleet.common.document.EditorEntity

sealed interface DeltasViewFocusState {
  data class Editor(val editor: EditorEntity) : DeltasViewFocusState
  data class Plaque(val oldPath: FileAddress?, val newPath: FileAddress?) : DeltasViewFocusState
  data class Delta(val path: FileAddress) : DeltasViewFocusState
}

/** The side of a diff tab that has the focus. */
enum class DiffFocusedElement : DeltasViewFocusState { Left, Right }
