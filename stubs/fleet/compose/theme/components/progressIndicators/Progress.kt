// Stand-in for Fleet's progress indicators: nothing shows.
package fleet.compose.theme.components.progressIndicators

import noria.NoriaContext

enum class ProgressBarSize { COMPACT }

fun NoriaContext.ProgressBarIndeterminate(size: ProgressBarSize) {}
