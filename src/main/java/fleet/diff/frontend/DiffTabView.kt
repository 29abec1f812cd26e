/*
 * Builds the view for one diff tab, filling the builder with the tab's header and current location
 * before returning its renderer.
 */
package fleet.diff.frontend

import fleet.frontend.navigation.Renderer
import fleet.frontend.navigation.ViewBuilder
import fleet.frontend.navigation.ViewHandle
import fleet.kernel.plugins.PluginScope
import fleet.navigation.frontend.api.DiffLocation

internal class DiffTabView(private val pluginScope: PluginScope, private val tab: DiffTab) : (ViewBuilder<DiffLocation>, ViewHandle<DiffLocation>) -> Renderer {
  override fun invoke(viewBuilder: ViewBuilder<DiffLocation>, handle: ViewHandle<DiffLocation>): Renderer {
    viewBuilder.header(diffTabHeader(tab))
    viewBuilder.currentLocation(diffTabCurrentLocation(tab))
    // The drawing is deferred into this lambda, so the tab is drawn only when the renderer runs.
    return viewBuilder.Renderer { renderDiffTab(pluginScope, tab) }
  }
}
