// Stand-in for Fleet's workspace document locations.
package fleet.api.workspace

import fleet.api.FileAddress

data class DocumentLocation(val address: FileAddress, val external: Boolean, val errorHighlighting: Boolean = true)

fun DocumentLocation.withoutErrorHighlighting() = copy(errorHighlighting = false)
