// Stand-in for Fleet's andel.operation: an edit of a text.
package andel.operation

import andel.text.Text
import andel.text.TextRange

/** Replaces the text [deleted] at [from] with [inserted]; applied by [Text.edit]. */
data class Operation(val from: Long, val deleted: String, val inserted: String) {
  val to: Long get() = from + deleted.length

  /** Where [offset] goes after the edit; an offset inside or at the ends of the replaced range goes after
   *  the inserted text if [stickToRight], else before it. */
  fun transform(offset: Long, stickToRight: Boolean): Long = when {
    offset < from -> offset
    offset > to -> offset + inserted.length - deleted.length
    stickToRight -> from + inserted.length
    else -> from
  }

  companion object {
    fun replace(text: Text, range: TextRange, replacement: String): Operation =
      Operation(range.start, text.toString().substring(range.start.toInt(), range.end.toInt()), replacement)
  }
}
