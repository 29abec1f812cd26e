// Stand-in for Fleet's frontend basics: feature flags, VCS statuses and the plug-in scope of the UI.
package fleet.frontend

import androidx.compose.runtime.CompositionLocal
import androidx.compose.ui.graphics.Color
import fleet.compose.theme.ThemeKey
import fleet.kernel.plugins.PluginScope

object FeatureFlags {
  var expandGitDiffByDefault = false
}

val LocalPluginScope = CompositionLocal<PluginScope> { error("no plug-in scope provided") }

enum class VcsStatus { Added, Removed, Modified }

fun statusIcon(status: VcsStatus): ThemeKey<String>? = ThemeKey("status${status.name}", "status${status.name}")

fun VcsStatus.maybeStatusColor(): ThemeKey<Color>? = ThemeKey("vcs${name}Color", Color.Gray)
