/*
 * Builds a PatchEntry on demand by applying the stored builder to the captured delta in the given
 * context.
 */
package fleet.diff.frontend

import noria.NoriaContext

internal class PatchEntryMemo(val patchEntryBuilder: (c: NoriaContext, Delta) -> PatchEntry, val delta: Delta) : (NoriaContext) -> PatchEntry {
  override fun invoke(context: NoriaContext) = patchEntryBuilder(context, delta)
}
