// Stand-in for Fleet's plug-in system: loads a plug-in class, keeps its contributions, runs its workers.
package fleet.kernel.plugins

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityTypeProvider
import fleet.kernel.Host
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

interface Plugin<API> {
  fun ContributionScope.load(pluginScope: PluginScope)
}

class PluginScope internal constructor(override val coroutineContext: CoroutineContext) : CoroutineScope {
  fun changeAsync(block: ChangeScope.() -> Unit): Job = launch { change(block) }
}

/** What a plug-in contributes, by extension point. */
class ExtensionPoint<T>(val name: String)

object Extensions {
  private val contributions = LinkedHashMap<ExtensionPoint<*>, MutableList<Any?>>()
  fun reset() = contributions.clear()
  fun <T> add(point: ExtensionPoint<T>, value: T) { contributions.getOrPut(point) { ArrayList() } += value }
  @Suppress("UNCHECKED_CAST")
  fun <T> all(point: ExtensionPoint<T>): List<T> = contributions[point].orEmpty() as List<T>
}

class ContributionScope internal constructor(val pluginScope: PluginScope) {
  fun <T> register(point: ExtensionPoint<T>, value: T) = Extensions.add(point, value)
}

fun ContributionScope.entityTypes(provider: EntityTypeProvider) {
  DB.registeredTypes += provider.getEntityTypes()
}

fun ContributionScope.worker(name: String, body: suspend CoroutineScope.() -> Unit): Job =
  pluginScope.launch(kotlinx.coroutines.CoroutineName(name)) { body() }

/** Runs [block] once [entity] is deleted. */
fun ChangeScope.onDispose(entity: Entity, pluginScope: PluginScope, block: () -> Unit) {
  DB.deletionListeners += { _, deleted -> if (deleted.eid == entity.eid) block() }
}

/** Fleet's loader: instantiates the plug-in class by name and calls its [Plugin.load]. */
fun loadPlugin(className: String): PluginScope {
  val plugin = Class.forName(className).getDeclaredConstructor().newInstance() as Plugin<*>
  val pluginScope = PluginScope(Host.scope.coroutineContext)
  with(plugin) { ContributionScope(pluginScope).load(pluginScope) }
  return pluginScope
}
