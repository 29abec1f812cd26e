/*
 * Orders patch entry deltas by the name of their path, compared with NaturalComparator.
 */
package fleet.diff.frontend

import fleet.util.text.NaturalComparator

internal object PathNameOrder : (PatchEntryDelta?, PatchEntryDelta?) -> Int {
    /**
     * A null delta on either side throws NullPointerException.
     */
    override fun invoke(d1: PatchEntryDelta?, d2: PatchEntryDelta?): Int =
        NaturalComparator.compare(d1!!.path.path.name, d2!!.path.path.name)
}
