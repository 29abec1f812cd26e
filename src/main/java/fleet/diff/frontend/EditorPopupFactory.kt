/*
 * Builds the editor popup for an inline diff toolbar and anchors it to the toolbar's text range,
 * with alignments chosen from the fragment type. The popup cannot take focus, is placed on top,
 * stays inside the viewport and stays open when the user clicks outside it. It is hosted in the
 * scrollable editor view overlay. PopupOffsetProvider moves it, and PopupToolbarRenderer draws its
 * content.
 */
package fleet.diff.frontend

import androidx.compose.ui.Alignment
import fleet.diff.common.DiffFragmentType
import fleet.frontend.editor.components.toEditorPopup
import fleet.kernel.plugins.PluginScope
import noria.model.PopupFocusPolicy
import noria.model.PopupPlace
import noria.model.components.editor.EditorPopup
import noria.ui.components.editor.ScrollableEditorViewHostKey

internal class EditorPopupFactory(private val pluginScope: PluginScope) : (PluginScope, InlineDiffToolbar) -> EditorPopup {
  /**
   * The passed scope is not used; the captured [pluginScope] is used instead
   */
  override fun invoke(scope: PluginScope, toolbar: InlineDiffToolbar): EditorPopup {
    return toolbar.toEditorPopup(
      pluginScope = pluginScope,
      position = EditorPopup.Position.Range(
        toolbar.textRange,
        // deleted fragments anchor the popup below the range
        if (toolbar.fragmentType == DiffFragmentType.DELETED) {
          Alignment.Bottom
        }
        else {
          Alignment.Top
        },
        when (toolbar.fragmentType) {
          DiffFragmentType.DELETED, DiffFragmentType.MODIFIED -> {
            Alignment.Top
          }
          else -> {
            Alignment.Bottom
          }
        }
      ),
      focusPolicy = PopupFocusPolicy.NonFocusable,
      popupPlace = PopupPlace.Top,
      closeOnClickOutside = false,
      keepWithinViewport = true,
      overlayHostKey = ScrollableEditorViewHostKey,
      offsetProvider = { point, meta -> PopupOffsetProvider(point, meta) },
      initialContent = { PopupToolbarRenderer(it) }
    )
  }
}
