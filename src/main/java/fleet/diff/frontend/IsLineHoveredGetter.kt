/*
 * Lets snapshotFlow read the hover State so changes to it are tracked.
 */
package fleet.diff.frontend

import androidx.compose.runtime.State

internal class IsLineHoveredGetter(private val isLineHovered: State<Boolean>) : () -> Boolean {
  override fun invoke(): Boolean = isLineHovered.value
}
