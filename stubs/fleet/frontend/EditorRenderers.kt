// Stand-in for Fleet's editor renderer registrations: how plug-ins show their interlines, postlines, gutter widgets and popups.
package fleet.frontend

import andel.editor.Editor
import andel.lines.GutterWidget
import andel.lines.Interline
import andel.lines.Postline
import com.jetbrains.rhizomedb.EntityType
import fleet.frontend.editor.components.EditorPopupEntity
import fleet.frontend.ui.editor.ClassRenderer
import fleet.frontend.ui.editor.PopupRenderer
import fleet.frontend.ui.editor.editorPopupRenderers
import fleet.frontend.ui.editor.gutterWidgetRenderers
import fleet.frontend.ui.editor.interlineRenderers
import fleet.frontend.ui.editor.postlineRenderers
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.util.openmap.BoundedOpenMap
import kotlin.reflect.KClass
import noria.NoriaContext
import noria.model.components.editor.EditorPopup

// The registries are keyed by class; a renderer is only ever given instances of the class it was registered for.

@Suppress("UNCHECKED_CAST")
fun <I : Interline> ContributionScope.interlineRenderer(kClass: KClass<I>, renderer: NoriaContext.(I, BoundedOpenMap<Editor, Any>) -> Unit) =
  register(interlineRenderers, ClassRenderer(kClass, renderer as NoriaContext.(Interline, BoundedOpenMap<Editor, Any>) -> Unit))

/** [renderer] gets the postlines of one line as (interval id, postline). */
@Suppress("UNCHECKED_CAST")
fun <P : Postline> ContributionScope.postlineRenderer(
  kClass: KClass<P>, renderer: NoriaContext.(List<Pair<Long, P>>, BoundedOpenMap<Editor, Any?>) -> Unit,
) = register(postlineRenderers, ClassRenderer(kClass, renderer as NoriaContext.(List<Pair<Long, Postline>>, BoundedOpenMap<Editor, Any?>) -> Unit))

/** [renderer] gets the widget, its line number (from 0) and the editor's meta. */
@Suppress("UNCHECKED_CAST")
fun <W : GutterWidget> ContributionScope.gutterWidgetRenderer(kClass: KClass<W>, renderer: NoriaContext.(W, Int, BoundedOpenMap<Editor, Any>) -> Unit) =
  register(gutterWidgetRenderers, ClassRenderer(kClass, renderer as NoriaContext.(GutterWidget, Int, BoundedOpenMap<Editor, Any>) -> Unit))

/** Popup entities of [type] attached to an editor show as the popup [factory] makes (given this plug-in's scope). */
@Suppress("UNCHECKED_CAST")
fun <P : EditorPopupEntity> ContributionScope.editorPopupRenderer(type: EntityType<P>, factory: (PluginScope, P) -> EditorPopup) =
  register(editorPopupRenderers, PopupRenderer(type, pluginScope, factory as (PluginScope, EditorPopupEntity) -> EditorPopup))
