// Stand-in for Compose's Modifier and Alignment: modifier chains carry nothing.
package androidx.compose.ui

interface Modifier {
  /**
   * Drops other, unlike Compose, where then chains both modifiers.
   */
  infix fun then(other: Modifier): Modifier = this

  companion object : Modifier
}

class Alignment private constructor(val name: String) {
  companion object {
    val TopStart = Alignment("TopStart")
    val TopEnd = Alignment("TopEnd")
    val Center = Alignment("Center")
    val CenterStart = Alignment("CenterStart")
    val CenterEnd = Alignment("CenterEnd")
    val CenterVertically = Alignment("CenterVertically")
    val Top = Alignment("Top")
    val Bottom = Alignment("Bottom")
    val End = Alignment("End")
  }
}

fun Modifier.zIndex(zIndex: Float): Modifier = this
