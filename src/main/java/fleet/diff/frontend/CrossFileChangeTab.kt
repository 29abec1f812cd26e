/*
 * Registers a view type that opens a tab showing the file changes recorded in a global undo log as
 * side-by-side diffs. Opening reads the patches and creates a tab entity with empty state. Each
 * patch then becomes a delta classed as added, removed or modified, and the list is stored on the
 * entity. Rendering sorts those deltas, and for any entry without stored content it starts a
 * background load. That load builds the left and right documents and a diff, then puts them into
 * the tab's content map keyed by path, so the entry appears on a later render.
 */
package fleet.diff.frontend

import andel.text.Text

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.takeIfExists

import fleet.api.workspace.document.UndoApi
import fleet.compose.foundation.LaunchedBackgroundEffect
import fleet.frontend.VcsStatus
import fleet.frontend.navigation.OpenScope
import fleet.frontend.navigation.View
import fleet.frontend.navigation.viewType
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.withEntities
import fleet.navigation.common.api.ViewTypeId

import kotlinx.collections.immutable.persistentMapOf

import noria.NoriaContext
import noria.ui.core.boundary

val CrossFileChangeTabTypeId = ViewTypeId<CrossFileChangeTabLocation>("cross-file-change-tab")

fun ContributionScope.registerCrossFileChangeTabViewType(pluginScope: PluginScope) {
  viewType<CrossFileChangeTabLocation>(CrossFileChangeTabTypeId,
                                       CrossFileChangeTabLocation.serializer()) {
    Open {
      openCrossFileChangeTab(pluginScope)
    }
  }
}

private suspend fun OpenScope<CrossFileChangeTabLocation>.openCrossFileChangeTab(pluginScope: PluginScope): View<CrossFileChangeTabLocation> {
  // The tab entity is built before the view builder because the builder and every delta need a
  // reference to it.
  val tab = createTab(UndoApi.patches(location.globalUndoLogRef))
  return View(tab, CrossTabViewBuilder(pluginScope, tab, location))
}

private suspend fun createTab(patches: List<UndoApi.PatchDelta>): CrossFileChangeTabEntity {
  // The entity is created in its own change with empty deltas and content so it exists before the
  // deltas that point back to it; the deltas are set in a second change.
  val tab = change {
    new(CrossFileChangeTabEntity) {
      it[DeltasViewStateEntity.deltasViewStateAttr] = DeltasViewStateData()
      it[CrossFileChangeTabEntity.deltasAttr] = listOf()
      it[CrossFileChangeTabEntity.contentAttr] = persistentMapOf()
    }
  }
  val deltas = patches.mapNotNull { patch ->
    val path = patch.path
    // Both texts give Modified, only the old text gives Removed, and only the new text gives
    // Added; a patch with no text or no path is dropped.
    val status = when {
      patch.oldText != null && patch.newText != null -> VcsStatus.Modified
      patch.oldText != null -> VcsStatus.Removed
      patch.newText != null -> VcsStatus.Added
      else -> null
    }
    if (path == null || status == null) {
      null
    }
    else {
      PatchEntryDelta(path, patch.oldText?.let { Text.fromString(it) }, patch.newText?.let { Text.fromString(it) }, status, tab)
    }
  }
  change {
    set(tab, CrossFileChangeTabEntity.deltasAttr, deltas)
  }
  return tab
}

@Composable
internal fun NoriaContext.tabView(pluginScope: PluginScope, tab: CrossFileChangeTabEntity) {
  // Sorting happens on each render; the stored list keeps patch order.
  val sortedDeltas = tab.deltas.sortedWith { l, r -> PathNameOrder(l, r) }
  val delta2State = asDeltasViewsState(pluginScope, tab)
  val deltasViewsModel = DeltasViewModel(sortedDeltas, delta2State)
  DeltasView(Modifier.fillMaxSize(),
             deltasViewsModel,
             DeltasTabView) { delta ->
    val content = tab.content[delta.path]
    if (content == null) {
      // Content is loaded lazily and stored on the tab; the entry shows up once it is there.
      LaunchedBackgroundEffect {
        loadEntryContent(pluginScope, tab, delta)
      }
      null
    }
    else {
      patchEntry(pluginScope = pluginScope, left = content.leftEditor, right = content.rightEditor, diff = content.diff)
    }
  }
}

internal suspend fun loadEntryContent(pluginScope: PluginScope, tab: CrossFileChangeTabEntity, delta: PatchEntryDelta) {
  withEntities(tab) {
    // A document is created only for a side that has text, so an added file has a null left
    // editor.
    val (leftEditor, rightEditor) = change {
      val leftDoc = delta.oldText?.let { createDocumentForDiff(pluginScope, tab, delta.oldPath, it) }
      val rightDoc = delta.newText?.let { createDocumentForDiff(pluginScope, tab, delta.newPath, it) }
      leftDoc to rightDoc
    }
    val d = createDiffWithEditors(tab, leftEditor, rightEditor)
    change {
      // The tab may be gone by the time the diff is built, and then the result is discarded;
      // otherwise any earlier entry for the same path is replaced.
      tab.takeIfExists()?.let {
        set(it, CrossFileChangeTabEntity.contentAttr, it.content.put(delta.path, d))
      }
    }
  }
}

@Composable
internal fun NoriaContext.plaque(delta: Delta, textColors: DeltaPlaqueTextColors) {
  boundary {
    Row(verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        // PlaqueRowContent yields content that is invoked with the Row's scope as its receiver.
        PlaqueRowContent(delta, textColors)(this)
    }
  }
}
