// Stand-in for Fleet's UI gallery: records named examples for a caller to read and render.
package fleet.compose.theme.components.gallery

import noria.NoriaContext

class Gallery {
  val examples = linkedMapOf<String, NoriaContext.() -> Unit>()
  fun example(name: String, content: NoriaContext.() -> Unit) { examples[name] = content }
}
