// Stand-in for Compose foundation shapes (androidx.compose.foundation.shape): shapes by size only.
package androidx.compose.foundation.shape

import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp

/**
 * Keeps one corner size, not four as Compose does.
 */
data class RoundedCornerShape(val size: Dp) : Shape

val CircleShape: Shape = object : Shape {}

object RoundedCornerShapeKt {
    @JvmStatic
    fun RoundedCornerShape_0680j_4(size: Float) = RoundedCornerShape(Dp(size))
}
