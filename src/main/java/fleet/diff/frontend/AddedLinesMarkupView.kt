/*
 * Draws the end-of-line decoration for added lines in a diff: a short strip that fades from
 * transparent into the theme's added-lines background colour. It uses only the postline that
 * belongs to the editor currently being rendered.
 */
package fleet.diff.frontend

import andel.editor.Editor
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.keys.textAttrs
import fleet.compose.theme.theme
import fleet.frontend.LocalPluginScope
import fleet.frontend.ui.editor.EditorEntityKey
import fleet.util.openmap.BoundedOpenMap
import fleet.util.singleOrNullOrThrow
import noria.NoriaContext
import noria.model.components.editor.editorScheme
import noria.ui.components.editor.EditorVerticalScrollbarAreaWidth

@Composable
@Suppress("UNUSED_VARIABLE")
fun NoriaContext.renderAddedLinePostline(postlines: List<AddedLinesMarkupPostline>, meta : BoundedOpenMap<Editor, Any?>) {
  // Keeps only the postline whose editor matches the one in this render's metadata, and returns
  // without drawing anything when there is none.
  val postline = postlines.filter { it.editor == meta[EditorEntityKey] }.singleOrNullOrThrow() ?: return
  val pluginScope = LocalPluginScope.current
  val scrollbarWidth = meta[EditorVerticalScrollbarAreaWidth] ?: 0
  val background: Color? = theme.textAttrs(editorScheme.diffAdded).backgroundColor
  val gradientWidth = 8.dp

  Row(modifier = Modifier.fillMaxHeight().padding(vertical = Thickness.regular), inline = true) {
    // When the theme gives no background for diffAdded, the spacer is still laid out at the same 8
    // dp width but left unpainted.
    val gradientModifier: Modifier =
      background?.let {
        Modifier.background(
          brush = Brush.horizontalGradient(
            listOf(Color.Transparent, background)
          )
        )
      } ?: Modifier
    Spacer(modifier = gradientModifier.width(gradientWidth))
  }
}
