/*
 * Draws one patch entry delta as a plaque in the given Noria context, using the supplied text
 * colors.
 */
package fleet.diff.frontend

import noria.NoriaContext

internal object DeltasTabView : (NoriaContext, PatchEntryDelta, DeltaPlaqueTextColors) -> Unit {
    override fun invoke(context: NoriaContext, delta: PatchEntryDelta, colors: DeltaPlaqueTextColors) {
        context.plaque(delta, colors)
    }
}
