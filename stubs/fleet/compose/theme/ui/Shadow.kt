// Stand-in for Fleet's shadow sizes.
package fleet.compose.theme.ui

import androidx.compose.ui.geometry.Offset

class ShadowSize(val blurRadius: Float, val offset: Offset) {
  companion object {
    val large = ShadowSize(16f, Offset(0f, 4f))
  }
}
