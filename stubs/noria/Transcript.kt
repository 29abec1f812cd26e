// Stand-in for what would be on screen: a plain text transcript of a render.
package noria

object Transcript {
  private val buffer = mutableListOf<String>()
  val lines: List<String> get() = buffer.toList()
  fun add(line: String) { buffer += line }
  fun clear() = buffer.clear()
}
