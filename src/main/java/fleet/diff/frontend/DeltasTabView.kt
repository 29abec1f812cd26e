package fleet.diff.frontend

import noria.NoriaContext

internal object DeltasTabView : (NoriaContext, PatchEntryDelta, DeltaPlaqueTextColors) -> Unit {
    override fun invoke(deltasView: NoriaContext, delta: PatchEntryDelta, colors: DeltaPlaqueTextColors) {
        deltasView.plaque(delta, colors)
    }
}
