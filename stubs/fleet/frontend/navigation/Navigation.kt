// Stand-in for Fleet's navigation: view types a plug-in registers, navigating to a location opens and renders its view.
package fleet.frontend.navigation

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import andel.editor.CaretPosition
import andel.text.Text
import androidx.compose.runtime.mutableStateOf
import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.FileAddress
import fleet.api.workspace.DocumentLocation
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.locationFileAddress
import fleet.common.document.newDocument
import fleet.common.document.openFileDocument
import fleet.compose.theme.Theme
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.createEditor
import fleet.frontend.editor.layout
import fleet.frontend.editor.multiCaret
import fleet.frontend.ui.editor.editorData
import fleet.frontend.ui.editor.editorModel
import fleet.frontend.ui.editor.editorWithGutterView
import fleet.util.openmap.BoundedOpenMap
import fleet.compose.theme.ThemeKey
import fleet.frontend.LocalPluginScope
import fleet.frontend.layout.ShowOpts
import fleet.kernel.Host
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.ExtensionPoint
import fleet.kernel.plugins.Extensions
import fleet.kernel.plugins.PluginScope
import fleet.navigation.common.api.ViewLocation
import fleet.navigation.common.api.ViewTypeId
import fleet.util.openmap.Key
import fleet.util.openmap.SerializableOpenMap
import kotlinx.serialization.KSerializer
import noria.NoriaContext
import noria.model.ActionContext
import noria.model.DataKey
import noria.model.Trigger
import noria.model.performAction
import noria.renderOnce

class RenderOptions

class Renderer(val content: NoriaContext.(RenderOptions) -> Unit)

class ViewHandle<L>(val location: L)

class ViewBuilder<L> {
  internal var header: (NoriaContext.() -> Unit)? = null
  internal var currentLocation: (() -> L?)? = null
  fun header(content: NoriaContext.() -> Unit) { header = content }
  fun currentLocation(location: () -> L?) { currentLocation = location }
  fun Renderer(content: NoriaContext.(RenderOptions) -> Unit) = fleet.frontend.navigation.Renderer(content)
}

class View<L>(val entity: Entity, val build: ViewBuilder<L>.(ViewHandle<L>) -> Renderer)

class OpenScope<L>(val location: L) {
  fun View(entity: Entity, build: ViewBuilder<L>.(ViewHandle<L>) -> Renderer) = fleet.frontend.navigation.View(entity, build)
}

class ViewTypeBuilder<L>(val id: ViewTypeId<L>) {
  var displayName: String = id.id
  var icon: ThemeKey<String>? = null
  internal var open: suspend OpenScope<L>.(L) -> View<L>? = { null }
  fun defaultLocation(location: (L) -> L) {}
  fun Open(open: suspend OpenScope<L>.(L) -> View<L>?) { this.open = open }
}

class ViewType<L>(val builder: ViewTypeBuilder<L>, val pluginScope: PluginScope?)

val ViewTypes = ExtensionPoint<ViewType<*>>("viewType")

fun <L> ContributionScope.viewType(id: ViewTypeId<L>, serializer: KSerializer<L>, build: ViewTypeBuilder<L>.() -> Unit) =
  register(ViewTypes, ViewType(ViewTypeBuilder(id).apply(build), pluginScope))

/** An opened view: the entity it shows and how it renders. */
data class ViewEntity(override val eid: EID) : Entity {
  val entity: Entity by entityAttr
  val location: Any by locationAttr
  internal val renderer: Renderer by rendererAttr
  internal val pluginScope: PluginScope? by pluginScopeAttr

  companion object : EntityType<ViewEntity>(ViewEntity::class, ::ViewEntity) {
    val entityAttr = requiredRef<Entity>("entity", com.jetbrains.rhizomedb.RefFlags.CASCADE_DELETE_BY)
    val locationAttr = requiredTransient<Any>("location")
    internal val rendererAttr = requiredTransient<Renderer>("renderer")
    internal val pluginScopeAttr = optionalTransient<PluginScope>("pluginScope")
  }
}

/** Renders the view once and gives the transcript of what it shows. */
fun ViewEntity.render(): List<String> = renderIn(ActionContext(Host.scope))

/** Renders the view and performs, as the user would in it, the action [trigger] invokes, with the view's data and [data]. */
fun ViewEntity.perform(trigger: Trigger, vararg data: Pair<DataKey<*>, Any?>): Boolean {
  val context = ActionContext(Host.scope, mutableMapOf(*data))
  renderIn(context)
  return performAction(context, trigger)
}

private fun ViewEntity.renderIn(context: ActionContext): List<String> {
  pluginScope?.let { LocalPluginScope.provide(it) }
  return renderOnce(Host.scope) {
    renderer.content(this, RenderOptions())
    context.actions += actionContext.actions
  }
}

/** Opens [location] in a view of type [viewId] and renders it once; null when the view could not be opened. */
@Suppress("UNCHECKED_CAST")
suspend fun <L> navigate(viewId: ViewTypeId<L>, location: L, opts: ShowOpts = ShowOpts()): Entity? {
  val type = (Extensions.all(ViewTypes) + hostViewTypes).first { it.builder.id == viewId } as ViewType<L>
  val view = type.builder.open(OpenScope(location), location) ?: return null
  val renderer = ViewBuilder<L>().let { builder -> view.build(builder, ViewHandle(location)) }
  return change {
    new(ViewEntity) {
      it[ViewEntity.entityAttr] = view.entity
      it[ViewEntity.locationAttr] = location as Any
      it[ViewEntity.rendererAttr] = renderer
      it[ViewEntity.pluginScopeAttr] = type.pluginScope
      // an editor shown by the view is one of its editors
      (view.entity as? EditorEntity)?.layout?.let { layout -> layout[EditorLayoutEntity.viewAttr] = it }
    }
  }.also { it.render() }
}

val fileViewId = ViewTypeId<FileViewLocation>("file")

// The host's own view of a file: an editor on the file's document, its caret where the location asks
private val fileViewType = ViewType(ViewTypeBuilder(fileViewId).apply {
  Open { location ->
    val address = location.location.address ?: return@Open null
    val editor = change {
      openFileDocument(address)?.let { document ->
        createEditor(document, location.navigationPosition.map { position -> CaretPosition(position.offset(document)) })
      }
    } ?: return@Open null
    View(editor) {
      Renderer { editorWithGutterView(mutableStateOf(editorData(editor, Theme, BoundedOpenMap.empty())), editorModel(editor, PluginScope(Host.scope.coroutineContext), false)) }
    }
  }
}, null)

private val hostViewTypes = listOf(fileViewType)

/** Where the editor is: its file, at its caret. */
fun EditorEntity.currentLocation(): FileViewLocation =
  FileViewLocation(NavigationLocation(document.locationFileAddress), navigationPosition = listOf(NavigationCaretPosition.Offset(multiCaret.primaryCaret.offset)))

suspend fun <T> openTextDocument(address: FileAddress, block: (DocumentEntity) -> T): T? = change { openFileDocument(address) }?.let(block)

fun ChangeScope.createDocument(text: Text, writable: Boolean, external: DocumentLocation? = null): DocumentEntity =
  newDocument(text.toString(), writable, external?.address)

// Locations and navigation data

data class NavigationLocation(val address: FileAddress?)

fun navigationLocation(address: FileAddress) = NavigationLocation(address)

interface NavigationParameters

fun NavigationParameters(build: SerializableOpenMap.Mut<NavigationParameters>.() -> Unit): SerializableOpenMap<NavigationParameters> =
  SerializableOpenMap.Mut<NavigationParameters>().apply(build).map

object EditorNavigationParameters {
  val prebuildFolds = object : Key<Boolean, NavigationParameters> {}
}

sealed class NavigationCaretPosition {
  abstract fun offset(document: DocumentEntity): Long

  data class Offset(val offset: Long) : NavigationCaretPosition() {
    override fun offset(document: DocumentEntity) = offset.coerceIn(0, document.text.charCount)
  }

  data class LineColumn(val line: Int, val column: Int = 0) : NavigationCaretPosition() {
    override fun offset(document: DocumentEntity) = document.text.view().let { text ->
      text.lineStartOffset(line.coerceIn(0, text.lineCount - 1)) + column
    }
  }
}

data class FileViewLocation(
  val location: NavigationLocation,
  val navigationParameters: SerializableOpenMap<NavigationParameters> = NavigationParameters {},
  val navigationPosition: List<NavigationCaretPosition> = emptyList(),
)

enum class ContextFileType { File, Directory }

data class ContextFile(val fileAddress: FileAddress, val type: ContextFileType)

val ContextDirectory = DataKey<ContextFile>("contextDirectory")

data class NavigationData(
  val openInPreview: Boolean = true,
  val shouldPushToHistory: Boolean = true,
  val storeAsCurrentLocation: Boolean = true,
  val userInvokedAction: (suspend (ActionContext) -> List<Any>)? = null,
  val getLocations: (suspend (ActionContext) -> List<ViewLocation<*>>)? = null,
  val fetchViewLocations: (suspend (ActionContext) -> List<ViewLocation<*>?>)? = null,
) {
  companion object {
    val OPEN_IN_PREVIEW = NavigationData(openInPreview = true)
  }
}

object NavigationDataKeys {
  val navigationData = DataKey<NavigationData>("navigationData")
}
