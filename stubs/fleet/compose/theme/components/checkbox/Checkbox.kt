// Stand-in for Fleet's checkbox defaults.
package fleet.compose.theme.components.checkbox

import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

object CheckboxDefaults {
  val size = DpSize(14.dp, 14.dp)
}
