/*
 * Turns diff chunks into gutter buttons. applyChunkWidget wraps a chunk's apply call in an
 * ApplyWidget with an icon, an optional tooltip and an optional trigger, and revertWidget fixes
 * these to "Revert" and the git revert action. The registered renderer draws each ApplyWidget as a
 * tiny ghost button that runs the callback.
 */
package fleet.diff.frontend

import androidx.compose.runtime.Composable
import fleet.compose.theme.ThemeKey
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.tinyGhostButtonStyle
import fleet.compose.theme.components.withTooltip
import fleet.frontend.LocalPluginScope
import fleet.frontend.gutterWidgetRenderer
import fleet.frontend.ui.triggers.GitActionId
import fleet.kernel.plugins.ContributionScope
import noria.NoriaContext
import noria.model.Trigger

fun ContributionScope.registerDiffGutterWidgets() {
  gutterWidgetRenderer<ApplyWidget>(ApplyWidget::class) { applyWidget, _, _ ->
    ApplyWidgetIconButton(applyWidget)
  }
}

fun revertWidget(chunk: ApplyChunk, icon: ThemeKey<String>): ApplyWidget {
  return applyChunkWidget(chunk, icon, "Revert", GitActionId.GitRevert.id)
}

fun applyChunkWidget(chunk: ApplyChunk, icon: ThemeKey<String>, tooltip: String? = null, trigger: Trigger? = null): ApplyWidget {
  return ApplyWidget(icon, tooltip, trigger) { ps ->
    chunk.apply(ps)
  }
}

@Composable
fun NoriaContext.ApplyWidgetIconButton(widget: ApplyWidget) {
  // Read during composition because the click lambda runs later, outside composition; the chunk is
  // applied with this captured scope.
  val pluginScope = LocalPluginScope.current
  withTooltip(widget.tooltip, widget.trigger) {
    Button(icon = widget.icon, style = tinyGhostButtonStyle()) {
      widget.apply(pluginScope)
    }
  }
}
