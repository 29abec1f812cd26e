// Stand-in for Fleet's andel.intervals: id-keyed ranges of a text that move with its edits.
package andel.intervals

import andel.operation.Operation
import andel.text.TextRange

/** [greedyLeft]/[greedyRight]: text inserted right at [from]/[to] goes inside the interval. */
data class Interval<out K, out V>(
  val id: K,
  val from: Long,
  val to: Long,
  val greedyLeft: Boolean,
  val greedyRight: Boolean,
  val data: V,
) {
  constructor(id: K, range: TextRange, greedyLeft: Boolean, greedyRight: Boolean, data: V) :
    this(id, range.start, range.end, greedyLeft, greedyRight, data)
}

interface IntervalsQuery<K, out V> {
  /** Intervals hitting [from, to): non-empty ranges are half-open and must share a character; an empty range is
   *  a point that hits a range containing it (start inclusive, end exclusive) or the same point. */
  fun query(from: Long, to: Long): List<Interval<K, V>>
}

/** Immutable, sorted by start; ids are unique (adding an interval replaces the one with its id). */
class Intervals<K, out V> private constructor(
  list: List<Interval<K, V>>,
  private val keepCollapsed: Boolean,
) : IntervalsQuery<K, V> {
  private val list = list.sortedWith(compareBy({ it.from }, { it.to }))

  fun asIterable(): Iterable<Interval<K, V>> = list

  override fun query(from: Long, to: Long): List<Interval<K, V>> = list.filter {
    when {
      it.from == it.to -> it.from == from || it.from in from until to
      from == to -> from in it.from until it.to
      else -> it.from < to && from < it.to
    }
  }

  fun findById(id: K): Interval<K, V>? = list.find { it.id == id }

  fun removeByIds(ids: Iterable<K>): Intervals<K, V> = ids.toSet().let { s -> Intervals(list.filter { it.id !in s }, keepCollapsed) }

  fun addIntervals(intervals: Iterable<Interval<K, @UnsafeVariance V>>): Intervals<K, V> =
    intervals.toList().let { added -> Intervals(removeByIds(added.map { it.id }).list + added, keepCollapsed) }

  /** Moves the intervals through [operation]; an interval it empties is dropped unless built keeping collapsed ones. */
  fun edit(operation: Operation): Intervals<K, V> = Intervals(list.mapNotNull {
    val from = operation.transform(it.from, !it.greedyLeft)
    val to = maxOf(from, operation.transform(it.to, it.greedyRight))
    if (from == to && it.from != it.to && !keepCollapsed) null else it.copy(from = from, to = to)
  }, keepCollapsed)

  class Builder internal constructor(private val keepCollapsed: Boolean) {
    fun <K, V> empty(): Intervals<K, V> = Intervals(emptyList(), keepCollapsed)
    fun <K, V> fromIntervals(intervals: Iterable<Interval<K, V>>): Intervals<K, V> = Intervals(intervals.toList(), keepCollapsed)
  }

  companion object {
    fun <K, V> empty(): Intervals<K, V> = keepingCollapsed().empty()
    fun <K, V> fromIntervals(intervals: Iterable<Interval<K, V>>): Intervals<K, V> = keepingCollapsed().fromIntervals(intervals)
    fun <K, V> fromSingle(id: K, range: TextRange, greedyLeft: Boolean, greedyRight: Boolean, data: V): Intervals<K, V> =
      fromIntervals(listOf(Interval(id, range, greedyLeft, greedyRight, data)))

    // Called with or without type arguments; the builder's functions infer them.
    fun keepingCollapsed(): Builder = Builder(true)
    fun droppingCollapsed(): Builder = Builder(false)
    @JvmName("keepingCollapsedOf") fun <K, V> keepingCollapsed(): Builder = Builder(true)
    @JvmName("droppingCollapsedOf") fun <K, V> droppingCollapsed(): Builder = Builder(false)
  }
}
