/*
 * Builds the view for a cross-file change tab: inside the view builder it sets a header made from
 * the location, then returns a renderer wrapping RegisteredTabRenderer. The plugin scope and tab
 * entity are held only to pass on to that renderer.
 */
package fleet.diff.frontend

import fleet.frontend.navigation.Renderer
import fleet.frontend.navigation.ViewBuilder
import fleet.frontend.navigation.ViewHandle
import fleet.kernel.plugins.PluginScope

internal class CrossTabViewBuilder(
    private val pluginScope: PluginScope,
    private val tab: CrossFileChangeTabEntity,
    private val location: CrossFileChangeTabLocation,
) : (ViewBuilder<CrossFileChangeTabLocation>, ViewHandle<CrossFileChangeTabLocation>) -> Renderer {
    override fun invoke(
        viewBuilder: ViewBuilder<CrossFileChangeTabLocation>,
        handle: ViewHandle<CrossFileChangeTabLocation>,
    ): Renderer {
        with(viewBuilder) {
            header(CrossFileChangeTabHeader(location))
            return Renderer(RegisteredTabRenderer(pluginScope, tab))
        }
    }
}
