/*
 * Renders the toolbar popup with its top cut by the large shadow's blur radius plus both offsets,
 * then applies the inline toolbar layout.
 */
package fleet.diff.frontend

import androidx.compose.ui.Modifier
import fleet.compose.theme.ui.ShadowSize
import noria.NoriaContext

internal fun NoriaContext.PopupToolbarRenderer(toolbar: InlineDiffToolbar) {
  val shadowSize = ShadowSize.large
  val shadowHeight = shadowSize.blurRadius + shadowSize.offset.x + shadowSize.offset.y
  DiffToolbarPopup(toolbar, Modifier.cutTop(shadowHeight).then(InlineGitToolbarLayoutModifier))
}
