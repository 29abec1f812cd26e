// Stand-in for Fleet's kernel: changes to the entity store, sagas, and a deterministic single-threaded host loop.
package fleet.kernel

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.exists
import fleet.kernel.plugins.Extensions
import fleet.kernel.rete.Rete
import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.query
import fleet.kernel.rete.matchesFlow
import fleet.util.UID
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
import kotlin.coroutines.CoroutineContext

abstract class SharedChangeScope : ChangeScope()

private object Changes : SharedChangeScope()

/** Runs [block] as one change of the store; the queries of workers see the result once it is committed. */
suspend fun <T> change(block: ChangeScope.() -> T): T = changeNow(block)

internal fun <T> changeNow(block: ChangeScope.() -> T): T = Changes.block().also { Rete.committed() }

fun <T> ChangeScope.shared(block: SharedChangeScope.() -> T): T = Changes.block()

/** Deleting [owner] deletes [owned] too. */
fun ChangeScope.cascadeDelete(owner: Entity, owned: Entity) = DB.own(owner, owned)

fun UID.byUidOrNull(): Entity? = DB.byUid(this)

fun deprecatedUid(entity: Entity): UID = entity.uid

/** Runs [body]; it is cancelled as soon as one of [entities] is deleted. */
suspend fun <T> withEntities(vararg entities: Entity, body: suspend CoroutineScope.() -> T): T = coroutineScope {
  val watch = launch {
    query { entities.all { it.exists() } }.matchesFlow().first { !it }
    this@coroutineScope.cancel()
  }
  body().also { watch.cancel() }
}

fun CoroutineScope.saga(vararg entities: Entity, body: suspend CoroutineScope.() -> Unit): Job =
  launch { withEntities(*entities) { body() } }

@JvmName("sagaIn") fun saga(scope: CoroutineScope, vararg entities: Entity, body: suspend CoroutineScope.() -> Unit): Job = scope.saga(*entities, body = body)

suspend fun <E : Entity> CoroutineScope.launchOnEachEntity(type: EntityType<E>, body: suspend CoroutineScope.(E) -> Unit): Nothing =
  each(type).launchOnEach(body)

/** The host's event loop: everything runs on the thread that calls [runFleet], in order. */
object FleetDispatcher : CoroutineDispatcher() {
  private val queue = ArrayDeque<Runnable>()
  override fun dispatch(context: CoroutineContext, block: Runnable) = synchronized(queue) { queue.addLast(block) }
  val idle: Boolean get() = synchronized(queue) { queue.isEmpty() }

  fun runUntilIdle() {
    while (true) (synchronized(queue) { queue.removeFirstOrNull() } ?: return).run()
  }
}

/**
 * Boots a fresh host (empty store, no plug-ins), runs [block] on its loop until it and all the work it started are
 * done or suspended, then stops the host's coroutines. A failure in any coroutine is rethrown.
 */
fun <T> runFleet(block: suspend CoroutineScope.() -> T): T {
  DB.reset(); Rete.reset(); Extensions.reset()
  val failures = ArrayList<Throwable>()
  val scope = CoroutineScope(SupervisorJob() + FleetDispatcher + CoroutineExceptionHandler { _, e -> failures += e })
  Host.scope = scope
  var outcome: Result<T>? = null
  scope.launch { outcome = runCatching { block() } }
  FleetDispatcher.runUntilIdle()
  scope.cancel()
  FleetDispatcher.runUntilIdle()
  failures.firstOrNull()?.let { throw it }
  return (outcome ?: error("the host went idle with the block still waiting")).getOrThrow()
}

object Host {
  lateinit var scope: CoroutineScope
}

/** Waits until every coroutine of the host is done or suspended. */
suspend fun awaitIdle() {
  do yield() while (!FleetDispatcher.idle)
}
