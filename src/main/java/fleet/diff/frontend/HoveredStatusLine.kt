package fleet.diff.frontend

import androidx.compose.runtime.MutableState

import noria.ui.components.editor.EditorDataKey

public object HoveredStatusLine : EditorDataKey<MutableState<kotlin.Long?>>
