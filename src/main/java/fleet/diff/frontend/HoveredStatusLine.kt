/*
 * Key for storing a mutable, nullable Long state in editor data.
 */
package fleet.diff.frontend

import androidx.compose.runtime.MutableState

import noria.ui.components.editor.EditorDataKey

object HoveredStatusLine : EditorDataKey<MutableState<Long?>>
