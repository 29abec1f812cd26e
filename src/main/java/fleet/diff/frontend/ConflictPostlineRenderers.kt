package fleet.diff.frontend

import andel.editor.Editor
import fleet.compose.theme.components.UiText
import fleet.util.openmap.BoundedOpenMap
import noria.NoriaContext

// Each conflict is marked where our side starts and where their side ends
internal fun NoriaContext.renderOursPostline(postlines: List<OursPostline>, meta: BoundedOpenMap<Editor, Any?>) =
  postlines.forEach { UiText("<<< ours (conflict ${it.id + 1})") }

internal fun NoriaContext.renderTheirsPostline(postlines: List<TheirsPostline>, meta: BoundedOpenMap<Editor, Any?>) =
  postlines.forEach { UiText(">>> theirs (conflict ${it.id + 1})") }
