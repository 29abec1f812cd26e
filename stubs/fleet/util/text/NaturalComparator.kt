// Stand-in for Fleet's fleet.util.text.NaturalComparator: strings in natural order ("file2" before "file10").
package fleet.util.text

object NaturalComparator : Comparator<String> {
  private val chunks = Regex("""\d+|\D+""")

  override fun compare(a: String, b: String): Int {
    for ((x, y) in chunks.findAll(a).map { it.value }.zip(chunks.findAll(b).map { it.value })) {
      val cmp = if (x[0].isDigit() && y[0].isDigit()) {
        val (p, q) = x.trimStart('0') to y.trimStart('0')
        compareValuesBy(p, q, { it.length }, { it })
      }
      else x.compareTo(y, ignoreCase = true)
      if (cmp != 0) return cmp
    }
    return a.compareTo(b, ignoreCase = true).takeIf { it != 0 } ?: a.compareTo(b)
  }
}
