// Stand-in for Fleet's rete: queries over the entity store, read again after each committed change.
package fleet.kernel.rete

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

/** A query: the set of its current matches. A failing read matches nothing. */
class Query<T>(internal val read: () -> Set<T>) {
  internal fun matches(): Set<T> = try { read() } catch (e: Exception) { emptySet() }
}

fun <E : Entity> each(type: EntityType<E>): Query<E> = Query { DB.entitiesOf(type).toSet() }

fun <T> query(read: () -> T): Query<T> = Query { setOf(read()) }

fun <T, R> Query<T>.map(f: (T) -> R): Query<R> = Query { read().mapTo(LinkedHashSet(), f) }

internal object Rete {
  class Subscription(val query: Query<*>, var last: Set<Any?>, val added: (Any?) -> Unit, val removed: (Any?) -> Unit)

  private val subscriptions = ArrayList<Subscription>()

  fun reset() = subscriptions.clear()

  fun committed() {
    for (s in subscriptions.toList()) {
      if (s !in subscriptions) continue
      val now = s.query.matches()
      val old = s.last
      s.last = now
      (old - now).forEach(s.removed)
      (now - old).forEach(s.added)
    }
  }

  /** Calls [added] for the current matches and each new one, [removed] for each retracted one, until cancelled. */
  @Suppress("UNCHECKED_CAST")
  suspend fun <T> subscribe(query: Query<T>, added: (T) -> Unit, removed: (T) -> Unit = {}): Nothing {
    val initial = query.matches()
    val s = Subscription(query, initial, { added(it as T) }, { removed(it as T) })
    subscriptions += s
    try {
      initial.forEach(added)
      awaitCancellation()
    } finally {
      subscriptions -= s
    }
  }
}

/** Runs [body] for each match, one at a time, as the matches appear. */
suspend fun <T> Query<T>.collect(body: suspend CoroutineScope.(T) -> Unit): Nothing = coroutineScope {
  val channel = Channel<T>(Channel.UNLIMITED)
  launch { for (match in channel) body(match) }
  Rete.subscribe(this@collect, { channel.trySend(it) })
}

/** Launches [body] for each match; its coroutine is cancelled when the match is retracted. */
suspend fun <T> Query<T>.launchOnEach(body: suspend CoroutineScope.(T) -> Unit): Nothing = coroutineScope {
  val jobs = HashMap<T, Job>()
  Rete.subscribe(this@launchOnEach, { match -> jobs[match] = launch { body(match) } }, { jobs.remove(it)?.cancel() })
}

/** The current match, then each new one. */
fun <T> Query<T>.matchesFlow(): Flow<T> = flow {
  val channel = Channel<T>(Channel.UNLIMITED)
  coroutineScope {
    val sub = launch { Rete.subscribe(this@matchesFlow, { channel.trySend(it) }) }
    try {
      for (match in channel) emit(match)
    } finally {
      sub.cancel()
    }
  }
}

suspend fun <T> Flow<T>.collectMatches(body: suspend (T) -> Unit) = collect { body(it) }
