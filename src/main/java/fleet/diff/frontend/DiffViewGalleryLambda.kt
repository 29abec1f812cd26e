/*
 * Registers a gallery example titled "Diff View" that renders DiffViewGalleryContent.
 */
package fleet.diff.frontend

import fleet.compose.theme.components.gallery.Gallery

internal val DiffViewGalleryLambda: Gallery.() -> Unit = {
  example("Diff View") {
    DiffViewGalleryContent(this)
  }
}
