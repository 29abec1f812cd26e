/*
 * Builds a demo of the side-by-side diff view from two example texts. Each text gets its own
 * editor, and a diff is computed between the two texts. VerticalScrollBoxContent receives both
 * editors and the diff, plus a retained scroll state and the current focus flag, inside a
 * 500dp-tall box.
 */
package fleet.diff.frontend

import andel.editor.simpleEditor

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.diff.common.buildSideBySideDiff

import noria.NoriaContext
import noria.memo
import noria.remember
import noria.ui.withModifier
import noria.ui.core.focusState
import noria.ui.core.ScrollState

internal object DiffViewGalleryContent : (NoriaContext) -> Unit {
  override fun invoke(context: NoriaContext) {
    val verticalScrollState = context.remember { mutableStateOf(ScrollState.empty()) }
    // Memoizing keeps the same text pair across recompositions, so the editors and the diff are
    // built from stable inputs.
    val (leftText, rightText) = context.memo { createExampleText() }
    val left = simpleEditor(leftText)
    val right = simpleEditor(rightText)
    val diff = buildSideBySideDiff(leftText, rightText)
    context.withModifier(Modifier.height(500.dp)) {
      val focused = focusState().read()
      Box(propagateMinConstraints = true) {
        // VerticalScrollBoxContent returns content that is applied to this Box scope.
        VerticalScrollBoxContent(verticalScrollState, diff, leftText, rightText, left, right, focused)(this)
      }
    }
  }
}
