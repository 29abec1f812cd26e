/*
 * Describes a replacement of a text range in an editor and applies it asynchronously, then runs an
 * optional cleanup inside the same change.
 */
package fleet.diff.frontend

import andel.editor.replaceRange
import andel.text.TextRange
import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.EditorEntity
import fleet.frontend.editor.edit
import fleet.kernel.plugins.PluginScope

data class ApplyChunk(
  val replacement: String = "",
  val toRange: TextRange,
  val to: EditorEntity,
  val cleanup: ((ChangeScope) -> Unit)? = null,
) {
  fun apply(pluginScope: PluginScope) {
    pluginScope.changeAsync {
      to.edit(this) {
        document.replaceRange(toRange, replacement)
      }
      cleanup?.invoke(this)
    }
  }
}
