// Stand-in for Compose's ImageVector (androidx.compose.ui.graphics.vector): an icon by its name.
package androidx.compose.ui.graphics.vector

/**
 * Compose's ImageVector also carries its size and vector paths.
 */
class ImageVector(val name: String) {
    override fun toString() = name
}
