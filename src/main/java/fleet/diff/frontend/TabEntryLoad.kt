/*
 * Suspending entry point that loads one delta's content into the tab through loadEntryContent.
 */
package fleet.diff.frontend

import fleet.kernel.plugins.PluginScope

internal suspend fun loadTabEntry(pluginScope: PluginScope, tab: CrossFileChangeTabEntity, delta: PatchEntryDelta) {
    loadEntryContent(pluginScope, tab, delta)
}
