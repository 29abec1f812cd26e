// Stand-in for Fleet's text decoration: plain.
package fleet.compose.foundation.text

class NoriaTextDecoration(val position: Position) {
  enum class Position { THROUGH }
}
