package fleet.diff.frontend

import fleet.compose.theme.components.UiText
import noria.NoriaContext

// The tab's title: what the change was
internal class CrossFileChangeTabHeader(private val location: CrossFileChangeTabLocation) : (NoriaContext) -> Unit {
  /**
   * The header is only the location's display name, such as "Rename in 2 files".
   */
  override fun invoke(header: NoriaContext) {
    UiText(location.displayName)
  }
}
