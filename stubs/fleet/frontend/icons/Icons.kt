// Stand-in for Fleet's icon sets: named icon keys.
package fleet.frontend.icons

import fleet.compose.theme.ThemeKey

private fun icon(name: String) = ThemeKey(name, name)

object IconKeys {
  val locked = icon("locked")
  val arrowDown = icon("arrowDown")
  val arrowUp = icon("arrowUp")
  val close = icon("close")

  object Vcs {
    val diff = icon("diff")
    val applyLeft = icon("applyLeft")
    val applyRight = icon("applyRight")
  }
}

object Icons {
  val ElementArrowToExpandDown = icon("expandDown")
}
