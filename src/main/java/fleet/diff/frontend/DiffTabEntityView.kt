/*
 * Renders a diff tab as a header row with one title per side, above the two-pane diff content. The
 * tab's left and right editors are built first and linked to each other. Split proportion, scroll
 * position and focused side are kept in durable state tied to the tab. The split proportion sets
 * both the pane sizes and the title widths, so each header sits over its pane. An empty pane shows
 * a message with an "Open File" context action that loads a file into that side.
 */
package fleet.diff.frontend

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import fleet.api.FileAddress
import fleet.compose.theme.theme
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.ui.db.durableMutableState
import fleet.frontend.ui.db.durableState
import fleet.kernel.saga
import fleet.kernel.plugins.PluginScope
import fleet.navigation.frontend.api.DiffSideLocation
import fleet.navigation.frontend.api.DiffSideLocationTitle

import noria.NoriaContext
import noria.model.buildAction
import noria.ui.withModifier
import noria.ui.components.split.SplitState
import noria.ui.core.ScrollState
import noria.ui.core.contextActions

@Composable
fun NoriaContext.renderDiffTab(pluginScope: PluginScope, tab: DiffTab) {
  val (left, right) = makeDiffEditors(pluginScope, tab)
  val sidePadding = 16.dp
  // The header and DiffTabContent share this state. With a proportion of 0.3, the left title gets
  // weight 0.3 and the right gets 0.7, matching the panes below.
  val splitState = durableState(tab, "splitState") { SplitState() }

  Column {
    Row(
      modifier = Modifier
        .height(32.dp)
        .background(theme[ThemeKeys.islandBackground], RoundedCornerShape(IslandCornerRadius))
        .fillMaxWidth(),
      verticalAlignment = Alignment.CenterVertically
    ) {
      // Left side: file path and icon
      diffSideTitleView(tab.leftSideTitle, splitState.value.proportion, sidePadding)

      // Right side: file path and icon
      diffSideTitleView(tab.rightSideTitle, 1.0f - splitState.value.proportion, sidePadding)
    }
    // Both values are stored against the tab under these keys. The lambda gives the starting
    // value, so focus starts on the left side.
    val scrollState = durableMutableState(tab, "scrollState") { ScrollState.empty() }
    val focused = durableState(tab, "focusedElement") { DiffFocusedElement.Left }
    withModifier(Modifier.fillMaxHeight()) {
      // DiffTabContent returns a composable, which is called here with this context so it fills
      // the remaining height.
      DiffTabContent(left, right, focused, sidePadding, splitState, scrollState)(this)
    }
  }
}

@Composable
internal fun RowScope.diffSideTitleView(title: DiffSideLocationTitle, widthFraction: Float, horizontalPadding: Dp) {
  Row(
    modifier = Modifier
      .fillMaxWidth()
      .weight(widthFraction)
      .padding(horizontal = horizontalPadding),
    verticalAlignment = Alignment.CenterVertically,
    horizontalArrangement = Arrangement.spacedBy(4.dp),
  ) {
    // A Selection title shows its source file with a "Selection from " prefix before the file
    // name.
    when (title) {
      is DiffSideLocationTitle.Text -> UiText(title.value)
      is DiffSideLocationTitle.File -> fileWithIconView(title.address)
      is DiffSideLocationTitle.Selection -> fileWithIconView(title.source, "Selection from ")
    }
  }
}

@Composable
private fun RowScope.fileWithIconView(address: FileAddress, prefix: String = "") {
  FileWithIcon(
    address = address,
    nameColor = theme[ThemeKeys.textPrimary],
    pathColor = theme[ThemeKeys.textTertiary],
    namePrefix = prefix
  )
}

@Composable
private fun NoriaContext.makeDiffEditors(pluginScope: PluginScope, tab: DiffTab): Pair<DiffEditorData, DiffEditorData> {
  // Each side's open-file callback starts a saga on the tab using that side's loader. Choosing a
  // file in the empty left pane therefore loads it into the left side only.
  val left: DiffEditorData = diffEditorData(pluginScope, tab.leftEditor) { location ->
    pluginScope.saga(tab) { LeftDocumentLoader(location, tab)() }
  }
  val right: DiffEditorData = diffEditorData(pluginScope, tab.rightEditor) { location ->
    pluginScope.saga(tab) { RightDocumentLoader(location, tab)() }
  }
  // connect is called twice with the arguments swapped, so each returned editor is linked to the
  // other. The left editor stays first in the pair.
  return Pair(
    connect(left, right),
    connect(right, left)
  )
}

@Composable
private fun NoriaContext.diffEditorData(pluginScope: PluginScope, editor: DiffEditorEntity, openFile: (DiffSideLocation.File) -> Unit): DiffEditorData =
  diffEditorData(pluginScope, editor).run {
    copy(
      data = data.copy(
        emptyStateRenderer = {
          Row(
            modifier = Modifier.contextActions(
              buildAction(DiffActionIds.OpenFileInEmptyDiff.id, "Open File") {
                // The action hands this editor and its open-file callback to
                // EmptyStateActionBuilder.
                EmptyStateActionBuilder(editor, openFile)(this)
              }
            )
          ) {
            UiText(Bundle["diff.noSelectedEditor"])
          }
        }
      )
    )
  }
