/*
 * Wraps an iterator with one element of lookahead, so peek shows the next element without
 * consuming it.
 */
package fleet.diff.frontend

internal class PeekableIterator<T>(private val delegate: Iterator<T>) : Iterator<T> {
  private var nextElement: T? = if (delegate.hasNext()) delegate.next() else null

  /**
   * Throws when the iterator is exhausted.
   */
  fun peek(): T = nextElement!!

  override fun hasNext(): Boolean = nextElement != null

  override fun next(): T {
    val result = nextElement!!
    nextElement = if (delegate.hasNext()) delegate.next() else null
    return result
  }
}
