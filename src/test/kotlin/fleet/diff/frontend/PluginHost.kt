package fleet.diff.frontend

import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.loadPlugin
import fleet.kernel.runFleet
import kotlinx.coroutines.CoroutineScope

/** Runs [block] in a fresh stand-in host that has loaded the plug-in, as Fleet does. */
fun <T> withPlugin(block: suspend CoroutineScope.(PluginScope) -> T): T = runFleet {
  // The block gets the loaded plugin's scope, and its result becomes runFleet's.
  block(loadPlugin(DiffFrontendPlugin::class.java.name))
}
