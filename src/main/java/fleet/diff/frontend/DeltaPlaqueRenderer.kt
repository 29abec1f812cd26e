/*
 * The type of a lambda that draws a delta's plaque with given colours.
 */
package fleet.diff.frontend

import noria.NoriaContext

typealias DeltaPlaqueRenderer = NoriaContext.(Delta, DeltaPlaqueTextColors) -> Unit
