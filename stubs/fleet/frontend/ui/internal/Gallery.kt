// Stand-in for Fleet's internal UI gallery: plug-ins contribute examples.
package fleet.frontend.ui.internal

import fleet.compose.theme.components.gallery.Gallery
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.ExtensionPoint
import fleet.kernel.plugins.Extensions

val GalleryContributions = ExtensionPoint<Gallery.() -> Unit>("uiGallery")

fun ContributionScope.uiGallery(contribution: Gallery.() -> Unit) = register(GalleryContributions, contribution)

/** The gallery as the host shows it: every contributed example. */
fun uiGallery(): Gallery = Gallery().apply { Extensions.all(GalleryContributions).forEach { it() } }
