/*
 * Each invocation draws the tab view for the held plugin scope and tab entity; the render options
 * are not used.
 */
package fleet.diff.frontend

import fleet.frontend.navigation.RenderOptions
import fleet.kernel.plugins.PluginScope
import noria.NoriaContext

internal class RegisteredTabRenderer(private val pluginScope: PluginScope, private val tab: CrossFileChangeTabEntity) :
    (NoriaContext, RenderOptions) -> Unit {
    override fun invoke(context: NoriaContext, options: RenderOptions) {
        context.tabView(pluginScope, tab)
    }
}
