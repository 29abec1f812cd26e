/*
 * Registers the diff tab view type and builds diff tabs from a pair of side locations.
 * openDocument resolves each side to a document: an existing editor's document by uid, a file
 * opened as text, or a new scratch holding inline text. createDiffTab opens both sides, then in
 * one change creates an editors owner, the DiffTab and one editor per side, and ties each scratch
 * to the tab through cascadeDelete. documentLocation works the other way, turning a live document
 * back into a side location for the tab's current location. A worker runs updateTabDiffMapper over
 * every DiffTab.
 */
package fleet.diff.frontend

import andel.text.charSequence

import fleet.api.name
import fleet.common.document.DocumentEntity
import androidx.compose.foundation.layout.Row
import fleet.frontend.ui.db.durableState
import noria.ui.components.split.SplitState
import fleet.common.document.createScratch
import fleet.common.document.documentFileEntity
import fleet.common.document.isScratch
import fleet.common.document.languageId
import fleet.common.document.maybeShared
import fleet.common.document.mediaType
import fleet.common.document.scratch
import fleet.frontend.icons.IconKeys
import fleet.frontend.navigation.openTextDocument
import fleet.frontend.navigation.viewType
import fleet.kernel.byUidOrNull
import fleet.kernel.cascadeDelete
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.collect
import fleet.kernel.rete.each
import fleet.kernel.rete.map
import fleet.navigation.frontend.api.DiffLocation
import fleet.navigation.frontend.api.DiffSideLocation
import fleet.navigation.frontend.api.DiffSideLocationTitle
import fleet.navigation.frontend.api.diffTabTypeId
import fleet.util.UID
import noria.NoriaContext

/**
 * The default location is the requested location unchanged; Open builds a View only when
 * createDiffTab returns a tab, so a side that cannot be opened yields no view.
 */
fun ContributionScope.registerDiffTabViewType(pluginScope: PluginScope) {
    viewType(diffTabTypeId, DiffLocation.serializer()) {
        displayName = "Diff"
        icon = IconKeys.Vcs.diff
        defaultLocation { it }
        Open { location ->
            createDiffTab(location.name, location.left, location.right)?.let { tab ->
                View(tab, DiffTabView(pluginScope, tab))
            }
        }
    }
}

/**
 * Both sides are opened before either is checked, so a failed right side can leave an opened left
 * document for the cleanup below to remove.
 */
private suspend fun createDiffTab(name: String, left: DiffSideLocation, right: DiffSideLocation): DiffTab? {
    val leftDocument = openDocument(location = left)
    val rightDocument = openDocument(location = right)
    if (leftDocument == null || rightDocument == null) {
        // drop whichever side this call opened so it does not outlive the failed tab; an open editor's document stays
        change {
            if (leftDocument != null && left !is DiffSideLocation.Editor) {
                maybeShared(leftDocument) { delete(leftDocument) }
            }
            if (rightDocument != null && right !is DiffSideLocation.Editor) {
                maybeShared(rightDocument) { delete(rightDocument) }
            }
        }
        return null
    }
    return change {
        // Each tab gets its own EditorsOwner, which owns both side editors.
        val owner = new(EditorsOwner) {}
        new(DiffTab) {
            it[DiffTab.nameAttr] = name
            it[DiffTab.leftSideTitleAttr] = left.title
            it[DiffTab.rightSideTitleAttr] = right.title
            it[DiffTab.editorsOwnerAttr] = owner
            // The saved line separator comes from the document's file entity, so documents with no
            // file entity pass null.
            it[DiffTab.leftEditorAttr] = createDiffEditorEntity(owner, leftDocument, leftDocument.documentFileEntity?.savedLineSeparator)
            it[DiffTab.rightEditorAttr] = createDiffEditorEntity(owner, rightDocument, rightDocument.documentFileEntity?.savedLineSeparator)
        }.also {
            // Only documents that have a scratch are linked to the tab here; file documents get no
            // cascade link.
            leftDocument.scratch?.let { scratch -> cascadeDelete(it, scratch) }
            rightDocument.scratch?.let { scratch -> cascadeDelete(it, scratch) }
        }
    }
}

// The tab's header: its title row, with both sides' titles
internal fun diffTabHeader(tab: DiffTab): NoriaContext.() -> Unit = {
    Row { DiffTabRow(durableState(tab, "splitState") { SplitState() }, tab, 16f)(this) }
}

// Where the tab is: both sides as they are now
internal fun diffTabCurrentLocation(tab: DiffTab): () -> DiffLocation? = {
    DiffLocation(tab.name,
                 documentLocation(tab.leftSideTitle, tab.leftEditor.document),
                 documentLocation(tab.rightSideTitle, tab.rightEditor.document))
}

/**
 * The order of cases matters: a document with a file entity maps to File even if it is also a
 * scratch. A scratch with no file maps to Editor by uid, and any other document becomes Text
 * carrying a full copy of its current text.
 */
private fun documentLocation(title: DiffSideLocationTitle, document: DocumentEntity): DiffSideLocation {
    val fileEntity = document.documentFileEntity
    return when {
        fileEntity != null -> DiffSideLocation.File(title, fileEntity.fileAddress)
        document.isScratch() -> DiffSideLocation.Editor(title, document.uid)
        else -> DiffSideLocation.Text(title,
                                      document.text.view().charSequence().toString(),
                                      language = document.languageId,
                                      mediaType = document.mediaType)
    }
}

/**
 * For Editor, the result is null when the uid no longer resolves to an entity.
 */
suspend fun openDocument(location: DiffSideLocation): DocumentEntity? = when (location) {
    is DiffSideLocation.Editor -> location.documentId.byUidOrNull() as DocumentEntity?
    is DiffSideLocation.File -> openTextDocument(location.address) { it }
    is DiffSideLocation.Text -> change {
        // The random UID in the name gives each call a distinct scratch name; writability,
        // language and media type come from the location.
        createScratch(value = location.value,
                      name = "diff-tab-editor-${UID.random()}",
                      writable = location.writable,
                      language = location.language,
                      mediaType = location.mediaType).document
    }
}

/**
 * For each DiffTab entity, the worker maps the tab through updateTabDiffMapper and collects the
 * results with resetTabDiffMarkup.
 */
fun ContributionScope.updateTabDiff() {
    worker("update diff tab") {
        each(DiffTab).map { tab -> updateTabDiffMapper(tab) }.collect(resetTabDiffMarkup())
    }
}

/**
 * Text titles show their own value, Selection titles name their source, and File titles show the
 * address's name.
 */
private fun DiffSideLocationTitle.toTooltip(): String =
    when (this) {
        is DiffSideLocationTitle.Text -> value
        is DiffSideLocationTitle.Selection -> "Selection from ${source.name}"
        is DiffSideLocationTitle.File -> address.name
    }
