// Stand-in for Compose's platform locals.
package androidx.compose.ui.platform

import androidx.compose.runtime.CompositionLocal
import androidx.compose.ui.unit.Density

/**
 * Read without a provider, this stub gives a default Density, while Compose throws because no
 * LocalDensity was provided.
 */
val LocalDensity: CompositionLocal<Density> = CompositionLocal { object : Density {} }
