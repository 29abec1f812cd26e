/*
 * Navigation parameter block that turns off fold prebuilding for an editor opened by navigation;
 * it is applied to the mutable parameter map.
 */
package fleet.diff.frontend

import fleet.frontend.navigation.EditorNavigationParameters
import fleet.frontend.navigation.NavigationParameters
import fleet.util.openmap.SerializableOpenMap

internal object PrebuildFoldsNavigationParameters : (SerializableOpenMap.Mut<NavigationParameters>) -> Unit {
  override fun invoke(params: SerializableOpenMap.Mut<NavigationParameters>) {
    params[EditorNavigationParameters.prebuildFolds] = false
  }
}
