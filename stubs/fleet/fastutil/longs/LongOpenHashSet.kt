// Stand-in for Fleet's fastutil long sets.
package fleet.fastutil.longs

/**
 * Holds boxed longs in a standard HashSet, unlike the real primitive open-addressed set.
 */
class LongOpenHashSet(elements: Iterable<Long> = emptyList()) {
  private val set = elements.toHashSet()
  fun contains(value: Long): Boolean = value in set
  internal fun toList(): List<Long> = set.toList()
}

fun <R> LongOpenHashSet.map(f: (Long) -> R): List<R> = toList().map(f)
