/*
 * With no navigation data in the action context it does nothing. Otherwise it launches a coroutine
 * that fetches view locations, skips the nulls and navigates to each one, so invoke returns before
 * any navigation. A missing fetcher yields no locations.
 */
package fleet.diff.frontend

import fleet.frontend.navigation.NavigationDataKeys
import fleet.frontend.navigation.navigate
import fleet.navigation.common.api.ViewLocation
import kotlinx.coroutines.launch
import noria.model.PerformScope

// Opens the locations of the focused items, each in its view
internal object OpenInSplitHandler : (PerformScope) -> Unit {
  @Suppress("UNCHECKED_CAST")
  override fun invoke(scope: PerformScope) {
    val navigationData = scope.actionContext[NavigationDataKeys.navigationData] ?: return
    scope.coroutineScope.launch {
      navigationData.fetchViewLocations?.invoke(scope.actionContext).orEmpty().filterNotNull().forEach { location ->
        (location as ViewLocation<Any?>).let { navigate(it.typeId, it.location) }
      }
    }
  }
}
