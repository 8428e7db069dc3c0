// Stand-in for Compose's Painter (androidx.compose.ui.graphics.painter): a loaded drawable and its
// resource name.
package androidx.compose.ui.graphics.painter

import android.graphics.drawable.Drawable

/**
 * Compose's Painter is abstract and draws itself; this one only holds a name and a drawable.
 */
class Painter(val name: String, val drawable: Drawable)
