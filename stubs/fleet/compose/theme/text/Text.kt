// Stand-in for Fleet's text styles: plain values.
package fleet.compose.theme.text

class TextSpec(val name: String)

fun editorTextSpec() = TextSpec("editor")

class NoriaParagraphStyle private constructor() {
  companion object {
    val oneLine = NoriaParagraphStyle()
  }
}

object TextMatching {
  class Matcher
}
