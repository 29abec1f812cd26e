// Stand-in for Fleet's fleet.util: ids, small collection helpers and serializers.
package fleet.util

import kotlinx.collections.immutable.PersistentMap
import kotlinx.collections.immutable.toPersistentMap
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Serializable
@JvmInline
value class UID(val id: String) {
  companion object {
    fun random(): UID = UID(java.util.UUID.randomUUID().toString())
  }
}

/** The single element, null when there is none, an error when there are several. */
fun <T> Iterable<T>.singleOrNullOrThrow(): T? = toList().let { if (it.size > 1) error("more than one element: $it") else it.singleOrNull() }

typealias EnumSet<E> = Set<E>

fun <E : Enum<E>> enumSetOf(vararg elements: E): EnumSet<E> = elements.toSet()

fun <E : Enum<E>> enumSetOfNone(): EnumSet<E> = emptySet()

class PersistentMapSerializer<K, V>(keys: KSerializer<K>, values: KSerializer<V>) : KSerializer<PersistentMap<K, V>> {
  private val map = MapSerializer(keys, values)
  override val descriptor = map.descriptor
  override fun serialize(encoder: Encoder, value: PersistentMap<K, V>) = map.serialize(encoder, value)
  override fun deserialize(decoder: Decoder): PersistentMap<K, V> = map.deserialize(decoder).toPersistentMap()
}
