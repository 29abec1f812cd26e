// Stand-in for Fleet's open maps: immutable maps from typed keys of a domain to values.
package fleet.util.openmap

import kotlinx.collections.immutable.PersistentMap
import kotlinx.collections.immutable.persistentMapOf

/** A key of domain [Domain] for values of type [V]. */
interface Key<V, in Domain>

class OpenMap<Domain>(private val map: PersistentMap<Key<*, *>, Any?> = persistentMapOf()) {
  @Suppress("UNCHECKED_CAST")
  operator fun <V> get(key: Key<V, Domain>): V? = map[key] as V?
  fun <V> assoc(key: Key<V, Domain>, value: V): OpenMap<Domain> = OpenMap(map.put(key, value))

  companion object {
    fun <D> empty(): OpenMap<D> = OpenMap()
  }
}

/** The bound on values is not tracked by the stand-in. */
@Suppress("unused")
typealias BoundedOpenMap<Domain, V> = OpenMap<Domain>

class SerializableOpenMap<Domain>(internal val values: MutableMap<Key<*, *>, Any?> = HashMap()) {
  @Suppress("UNCHECKED_CAST")
  operator fun <V> get(key: Key<V, Domain>): V? = values[key] as V?

  class Mut<Domain>(val map: SerializableOpenMap<Domain> = SerializableOpenMap()) {
    operator fun <V> set(key: Key<V, Domain>, value: V) { map.values[key] = value }
  }
}
