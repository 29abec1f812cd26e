/*
 * Creates the editors shown on each side of a diff and keeps each side's markup in a database
 * entity. Documents made for a diff are created in the shared scope and deleted once their owner
 * is disposed. Each editor gets an expansion holder and is tied by cascade deletion to its diff
 * entity. After a side-by-side diff is computed, resetMarkup swaps the interlines and slices in
 * each editor layout. updateDiffLayout then replaces each layout's lines cache with one adjusted
 * against the other side's data.
 */
package fleet.diff.frontend

import andel.editor.DocumentComponent
import andel.operation.Operation
import andel.text.LineEnding
import andel.text.Text
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import andel.editor.CaretPosition
import andel.intervals.Intervals
import andel.lines.GutterWidget
import com.jetbrains.rhizomedb.Entity
import fleet.api.FileAddress
import fleet.api.workspace.DocumentLocation
import fleet.api.workspace.withoutErrorHighlighting
import fleet.diff.common.DiffFragment
import fleet.diff.common.SideBySideDiff
import fleet.diff.common.buildSideBySideDiff
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.asEditor
import fleet.frontend.editor.createEditor
import fleet.frontend.editor.editorLayouts
import fleet.frontend.editor.layout
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.navigation.FileViewLocation
import fleet.frontend.navigation.NavigationParameters
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.createDocument
import fleet.frontend.navigation.fileViewId
import fleet.frontend.navigation.navigate
import fleet.frontend.navigation.navigationLocation
import fleet.kernel.cascadeDelete
import fleet.kernel.change
import fleet.kernel.shared
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.onDispose
import kotlinx.collections.immutable.toPersistentList

/**
 * Ties a diff's editor to the markup computed for it; document edits rewrite the markup through
 * the component returned by asComponent.
 */
data class DiffEditorEntity(
  override val eid: Int,
) : DocumentComponentEntity<DocumentComponent> {
  val editor: EditorEntity by editorAttr
  val markup: DiffEditorMarkup by markupAttr
  val lineEnding: LineEnding? by lineEndingAttr

  /**
   * The returned component captures this changeScope, so every edit it receives is written into
   * that change.
   */
  override fun asComponent(changeScope: ChangeScope): DocumentComponent {
    // Inside the anonymous object `this` is the component, so the entity is kept in `self` to
    // write its markup attribute.
    val self = this
    return object : DocumentComponent {
      // Shifts the diff markup along with every document edit.
      override fun edit(before: Text, after: Text, edit: Operation) {
        with(changeScope) {
          self[markupAttr] = markup.edit(edit)
        }
      }
    }
  }

  companion object : EntityType<DiffEditorEntity>(DiffEditorEntity::class, ::DiffEditorEntity) {
    /**
     * Both refs use CASCADE_DELETE_BY, so deleting the owner or the editor also deletes this
     * entity.
     */
    val ownerAttr = requiredRef<Entity>("owner", RefFlags.CASCADE_DELETE_BY)
    val editorAttr = requiredRef<EditorEntity>("editor", RefFlags.CASCADE_DELETE_BY)

    /**
     * Markup is a transient attribute with no serializer, unlike the line ending below.
     */
    val markupAttr = requiredTransient<DiffEditorMarkup>("markup")
    val lineEndingAttr = optionalValue("lineEnding", LineEnding.serializer())
  }
}

/**
 * Opens the file in the last focused window, not a new one. Returns the editor only when the
 * resulting view has exactly one editor layout; returns null for no view, no layout or several.
 */
suspend fun loadWorkingCopyEditor(address: FileAddress): EditorEntity? {
  val location = FileViewLocation(navigationLocation(address), navigationParameters = NavigationParameters { })

  val view = navigate(viewId = fileViewId, location, ShowOpts(openInNewWindow = false, window = lastFocusedWindow())) as ViewEntity?
  return view?.let { editorLayouts(it) }?.singleOrNull()?.editor
}

/**
 * Overload that first creates a shared document for the text, deleted when the owner is disposed,
 * then wraps it in a diff editor.
 */
fun ChangeScope.createDiffEditorEntity(pluginScope: PluginScope, owner: Entity, fileAddress: FileAddress?, text: Text, lineEnding: LineEnding? = null,
                                       writable: Boolean = false, carets: List<CaretPosition> = listOf()): DiffEditorEntity {
  val document = createDocumentForDiff(pluginScope, owner, fileAddress, text, writable)
  return createDiffEditorEntity(owner, document, lineEnding, carets)
}

/**
 * The editor is created first because the entity copies its document and references it; the
 * expansion holder is made for the same editor but is not returned.
 */
fun ChangeScope.createDiffEditorEntity(owner: Entity, document: DocumentEntity, lineEnding: LineEnding? = null, carets: List<CaretPosition> = listOf()): DiffEditorEntity {
  val modifiedEditor = createEditor(document, carets)
  DiffExpansionHolder(modifiedEditor)

  return new(DiffEditorEntity) {
    it[DocumentComponentEntity.documentAttr] = modifiedEditor.document
    it[DiffEditorEntity.editorAttr] = modifiedEditor
    it[DiffEditorEntity.markupAttr] = DiffEditorMarkup()
    it[DiffEditorEntity.ownerAttr] = owner
    it[DiffEditorEntity.lineEndingAttr] = lineEnding
  }.also {
    // Adds a cascade-deletion link between the new entity and its editor, on top of the
    // CASCADE_DELETE_BY reference.
    cascadeDelete(it, modifiedEditor)
  }
}

fun ChangeScope.createDocumentForDiff(pluginScope: PluginScope, owner: Entity, address: FileAddress?, text: Text, writable: Boolean = false): DocumentEntity {
  // With an address, the document gets that file as its external location with error highlighting
  // off; with a null address it has none.
  val external = address?.let { DocumentLocation(it, true).withoutErrorHighlighting() }
  val document = shared { createDocument(text, writable, external = external) }
  // The shared document outlives this change, so drop it once the owner is disposed
  onDispose(owner, pluginScope) {
    // The deletion runs as a separate asynchronous change, not inside this change scope.
    pluginScope.changeAsync {
      delete(document)
    }
  }
  return document
}

fun ChangeScope.DiffExpansionHolder(editor: EditorEntity): DiffExpansionHolder {
  return new(DiffExpansionHolder) {
    it[DocumentComponentEntity.documentAttr] = editor.document
    it[EditorComponentEntity.editorAttr] = editor
    // The expanded-interval set starts empty.
    it[DiffExpansionHolder.expandedAttr] = Intervals.droppingCollapsed().empty()
  }
}

/**
 * Diff editors are created in one change, only for the non-null documents; the diff itself is
 * computed afterwards.
 */
suspend fun createDiffWithEditors(owner: Entity, leftDocument: DocumentEntity?, rightDocument: DocumentEntity?, settings: DiffEditorSettings = DiffEditorSettings(true)): DiffWithEditors {
  val (leftEditor, rightEditor) = change {
    Pair(leftDocument?.let { createDiffEditorEntity(owner, it) }, rightDocument?.let { createDiffEditorEntity(owner, it) })
  }
  return createDiffWithEditors(leftEditor, rightEditor, settings)
}

/**
 * A diff is built and markup applied only when both sides exist; otherwise the editors are
 * returned unchanged with a null diff.
 */
suspend fun createDiffWithEditors(left: DiffEditorEntity?, right: DiffEditorEntity?, settings: DiffEditorSettings): DiffWithEditors {
  return when {
    left != null && right != null -> {
      val diff = buildSideBySideDiff(left.document.text, right.document.text)
      resetMarkup(diff, left, right, settings = settings)
      DiffWithEditors(diff, left, right)
    }
    else -> DiffWithEditors(null, left, right)
  }
}

/**
 * editors and fragments must be parallel lists, editors must not be empty, and every editor needs
 * a layout, or `!!` throws.
 */
internal suspend fun updateDiffLayout(editors: List<EditorEntity>, fragments: List<List<DiffFragment>>) {
  val caches = editors.map {
    val layout = it.layout!!
    (layout.linesCacheHolder as? DiffLinesCacheHolder)?.original ?: layout.linesCache
  }
  val sideData = editors.mapIndexed { index, it ->
    DiffSideLayoutData(caches[index], it.document.text, fragments[index])
  }
  // Each side's lines cache is adjusted against the data of all other sides
  val diffCaches = sideData.mapIndexed { index, data ->
    val theirs = sideData.filterIndexed { i, _ -> i != index }
    // With two editors, side 0 is adjusted against side 1 and side 1 against side 0; with three,
    // each side is adjusted against the other two.
    buildAdjustedLinesCache(data, theirs)
  }
  change {
    // Only the first editor is checked; the else branch gives every editor in the list a holder
    // over one shared entity, so a later call reuses it.
    val linesCacheHolder = editors.first().layout!!.linesCacheHolder
    if (linesCacheHolder is DiffLinesCacheHolder) {
      with(linesCacheHolder) { setDiffCaches(diffCaches, fragments) }
    }
    else {
      // First run: one entity keeps the original and adjusted caches, the editors and the
      // fragments, and each layout gets a holder at its own index.
      val layouts = new(DiffLinesCachesEntity) {
        it[DiffLinesCachesEntity.originalCachesAttr] = caches.toPersistentList()
        it[DiffLinesCachesEntity.diffCachesAttr] = diffCaches.toPersistentList()
        it[DiffLinesCachesEntity.editorsAttr] = editors
        it[DiffLinesCachesEntity.diffFragmentsAttr] = fragments
      }
      editors.forEachIndexed { index, editor ->
        cascadeDelete(editor, layouts)
        editor.layout!!.setLinesCache(DiffLinesCacheHolder(layouts, index))
      }
    }
  }
}

/**
 * Queries the diff against both documents' current texts and passes the resulting fragment pairs
 * on.
 */
internal suspend fun resetMarkup(diff: SideBySideDiff, left: DiffEditorEntity, right: DiffEditorEntity, leftWidgetBuilder: ((DiffFragment, DiffFragment) -> GutterWidget?)? = null, rightWidgetBuilder: ((DiffFragment, DiffFragment) -> GutterWidget?)? = null, settings: DiffEditorSettings) {
  resetMarkup(diff.query(left.document.text, right.document.text), left, right, leftWidgetBuilder, rightWidgetBuilder, settings)
}

/**
 * Builds both sides' markup outside a change and writes it in a single change, so both editors
 * switch together; the line caches are then rebuilt from the same fragments.
 */
internal suspend fun resetMarkup(fragments: Sequence<Pair<DiffFragment, DiffFragment>>, left: DiffEditorEntity, right: DiffEditorEntity, leftWidgetBuilder: ((DiffFragment, DiffFragment) -> GutterWidget?)? = null, rightWidgetBuilder: ((DiffFragment, DiffFragment) -> GutterWidget?)? = null, settings: DiffEditorSettings) {
  // After unzipping, index i in both lists comes from the same fragment pair.
  val (leftFragments, rightFragments) = fragments.unzip()
  val (leftMarkup, rightMarkup) = makeTwoSideDiffMarkup(leftFragments, rightFragments,
                                                        left.editor.asEditor(false), right.editor.asEditor(false), leftWidgetBuilder, rightWidgetBuilder,
                                                        settings)
  change {
    resetMarkup(left, leftMarkup)
    resetMarkup(right, rightMarkup)
  }

  // Runs after the markup change, with the left editor at index 0 and the right at index 1 to
  // match the fragment lists.
  updateDiffLayout(listOf(left.editor, right.editor), listOf(leftFragments, rightFragments))
}

/**
 * Replaces rather than merges: every current interline is removed before the new ones are added,
 * then the slices and stored markup are overwritten; the editor must have a layout.
 */
fun ChangeScope.resetMarkup(editor: DiffEditorEntity, markup: DiffEditorMarkup) {
  val layout = editor.editor.layout!!
  val interlineIds = layout.editorMarkup.interlines.asIterable().map { it.id }
  layout.removeInterlines(interlineIds, isAsideBlock = true)
  layout.addInterlines(markup.sliceInterlines.asIterable().toList())
  layout.setSlices(markup.slices)
  // Stored last, so later document edits map this markup through the component from asComponent.
  editor[DiffEditorEntity.markupAttr] = markup
}
