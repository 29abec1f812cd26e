/*
 * Loads the diff front end into the plug-in system. The entity types of the seven providers are
 * registered first. Then come the diff tab and cross-file change tab view types, the tab diff
 * update, the diff modal watcher, the cross-file change notification worker, the interlines, the
 * editor extensions, the gutter widgets and the gallery extension, in that order.
 */
package fleet.diff.frontend

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.entityTypes

/** The plug-in Fleet loads: registers the diff views, their workers, renderers and entity types. */
class DiffFrontendPlugin : Plugin<Unit> {
  override fun ContributionScope.load(pluginScope: PluginScope) {
    listOf(AddedLinesMarkupEntityTypeProvider, ConflictMarkupEntityEntityTypeProvider, CrossFileChangeTabEntityTypeProvider,
           DiffEditorEntityEntityTypeProvider, DiffInterlineEntityTypeProvider, DiffTabEntityEntityTypeProvider,
           DocumentDiffEntityTypeProvider).forEach { entityTypes(it) }
    // The calls that take pluginScope get it passed on; the rest run in this ContributionScope
    // alone.
    registerDiffTabViewType(pluginScope)
    registerCrossFileChangeTabViewType(pluginScope)
    updateTabDiff()
    watchDiffModal(pluginScope)
    startCrossFileChangeNotificationWorker(pluginScope)
    registerDiffEditorInterlines(pluginScope)
    registerDiffExtensionsForEditor()
    registerDiffGutterWidgets()
    diffViewGalleryExt()
  }
}
