// Stand-in for Compose UI graphics (androidx.compose.ui.graphics): Color as its ARGB value, Brush
// as its gradient kind and colours, Shape, and graphicsLayer recording the layer's alpha and scale.
package androidx.compose.ui.graphics

import androidx.compose.ui.Modifier
import androidx.compose.ui.recording

/**
 * Holds the plain ARGB value, where Compose's Color packs its components and colour space into a
 * ULong.
 */
@JvmInline
value class Color(val value: Long) {
    fun copy(alpha: Float): Color = Color((value and 0xFFFFFFL) or ((alpha * 255 + 0.5f).toLong() shl 24))

    override fun toString() = if (this == Unspecified) "Unspecified" else "#%08X".format(value)

    companion object {
        val White = Color(0xFFFFFFFF)
        val Black = Color(0xFF000000)
        /** No colour given: the content colour applies. */
        val Unspecified = Color(1L shl 32)
    }
}

object ColorKt {
    /** A colour from its ARGB value; the Java-visible form of a colour is that value. */
    @JvmStatic
    fun Color(color: Long): Long = color
}

data class Brush(val kind: String, val colors: List<Color>) {
    override fun toString() = "$kind$colors"

    companion object {
        fun horizontalGradient(colors: List<Color>) = Brush("horizontalGradient", colors)
        fun verticalGradient(colors: List<Color>) = Brush("verticalGradient", colors)
        fun radialGradient(colors: List<Color>) = Brush("radialGradient", colors)
    }
}

interface Shape

val RectangleShape: Shape = object : Shape {}

class GraphicsLayerScope {
    var alpha = 1f
    var scaleX = 1f
    var scaleY = 1f
}

/** Records the alpha and scale [block] sets, where they differ from the defaults. */
fun Modifier.graphicsLayer(block: GraphicsLayerScope.() -> Unit): Modifier = recording { attrs ->
    val layer = GraphicsLayerScope().apply(block)
    if (layer.alpha != 1f) attrs["alpha"] = layer.alpha
    if (layer.scaleX != 1f) attrs["scaleX"] = layer.scaleX
    if (layer.scaleY != 1f) attrs["scaleY"] = layer.scaleY
}
