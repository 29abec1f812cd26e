/*
 * Focus-data override for a delta body that, for the cursor item only, sets non-preview navigation
 * data running DeltaLocationAction; otherwise it adds nothing.
 */
package fleet.diff.frontend

import fleet.frontend.navigation.NavigationData
import fleet.frontend.navigation.NavigationDataKeys

import noria.ui.core.FocusDataContext

class OverrideFocusLambda(private val isCursor: Boolean, private val delta: Delta) : (FocusDataContext) -> Unit {
  override fun invoke(focusData: FocusDataContext) {
    if (isCursor) {
      focusData.put(NavigationDataKeys.navigationData, NavigationData(openInPreview = false, userInvokedAction = DeltaLocationAction(delta)))
    }
  }
}
