/*
 * Describes a gutter widget: a themed icon, an optional tooltip and trigger, and an action that
 * runs with a plugin scope.
 */
package fleet.diff.frontend

import andel.lines.GutterWidget

import fleet.compose.theme.ThemeKey
import fleet.kernel.plugins.PluginScope

import noria.model.Trigger

data class ApplyWidget(
  val icon: ThemeKey<String>,
  val tooltip: String? = null,
  val trigger: Trigger? = null,
  val apply: (scope: PluginScope) -> Unit
) : GutterWidget
