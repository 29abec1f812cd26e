// Stand-in for IntelliJ's com.intellij.util.diff.Diff: line translation through the diff of two texts.
package com.intellij.util.diff

import com.github.difflib.DiffUtils

object Diff {
  /** The line of [after] that [line] of [before] became. A line inside a change maps to the change's start
   *  (plus its index in the change, within the new lines) if [approximate], else to -1. */
  fun translateLine(before: CharSequence, after: CharSequence, line: Int, approximate: Boolean): Int {
    var shift = 0
    for (delta in DiffUtils.diff(before.split('\n'), after.split('\n')).deltas) {
      val (source, target) = delta.source to delta.target
      if (line < source.position) break
      if (line < source.position + source.size()) {
        return if (approximate) target.position + minOf(line - source.position, maxOf(target.size() - 1, 0)) else -1
      }
      shift = target.position + target.size() - source.position - source.size()
    }
    return line + shift
  }
}
