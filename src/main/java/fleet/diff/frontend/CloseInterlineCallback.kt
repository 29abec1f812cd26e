/*
 * Action callback that closes the given inline diff toolbar asynchronously through the plugin
 * scope's change.
 */
package fleet.diff.frontend

import fleet.kernel.plugins.PluginScope

import noria.model.PerformScope

internal class CloseInterlineCallback(
  private val pluginScope: PluginScope,
  private val toolbar: InlineDiffToolbar,
) : (PerformScope) -> Unit {

  override fun invoke(performScope: PerformScope) {
    pluginScope.changeAsync { toolbar.close(this) }
  }
}
