/*
 * Wraps the read-only icon in a mouse blocker inside the badge column.
 */
package fleet.diff.frontend

import androidx.compose.foundation.layout.ColumnScope
import noria.ui.components.mouseBlocker

internal object ReadOnlyMouseBlockerColumn : (ColumnScope) -> Unit {
    override fun invoke(column: ColumnScope) {
        column.mouseBlocker(ReadOnlyIconContent)
    }
}
