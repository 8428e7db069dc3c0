// Stand-in for Compose foundation layout (androidx.compose.foundation.layout): Box, Row, Column
// and Spacer record nodes; arrangements, padding and sizes are accepted and, with no layout,
// record nothing. Also the Java-visible forms the decompiled callers use.
package androidx.compose.foundation.layout

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Layouts here only nest nodes: arrangements, alignments, padding and sizes are dropped, where
 * Compose uses them to measure and place children.
 */
object Arrangement {
    interface Horizontal
    interface Vertical
    interface HorizontalOrVertical : Horizontal, Vertical

    private class Named(private val name: String) : HorizontalOrVertical {
        override fun toString() = name
    }

    val Start: Horizontal = Named("Start")
    val Top: Vertical = Named("Top")
    val Center: HorizontalOrVertical = Named("Center")
    val SpaceBetween: HorizontalOrVertical = Named("SpaceBetween")

    fun spacedBy(space: Dp): HorizontalOrVertical = Named("spacedBy(${space.value})")
}

interface BoxScope

interface ColumnScope

interface RowScope {
    /**
     * weight returns the modifier unchanged, so a Row gives no child a share of the leftover width
     * as Compose does.
     */
    fun Modifier.weight(weight: Float, fill: Boolean = true): Modifier = this
}

private object BoxScopeInstance : BoxScope

object ColumnScopeInstance : ColumnScope

object RowScopeInstance : RowScope

@Composable
fun Box(modifier: Modifier = Modifier, contentAlignment: Alignment = Alignment.TopStart, content: BoxScope.() -> Unit = {}) =
    currentComposer.node("Box", modifier) { BoxScopeInstance.content() }

@Composable
fun Column(
    modifier: Modifier = Modifier,
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    horizontalAlignment: Alignment.Horizontal = Alignment.Start,
    content: ColumnScope.() -> Unit
) = currentComposer.node("Column", modifier) { ColumnScopeInstance.content() }

@Composable
fun Row(
    modifier: Modifier = Modifier,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
    verticalAlignment: Alignment.Vertical = Alignment.Top,
    content: RowScope.() -> Unit
) = currentComposer.node("Row", modifier) { RowScopeInstance.content() }

@Composable
fun Spacer(modifier: Modifier) = currentComposer.node("Spacer", modifier)

fun Modifier.padding(all: Dp): Modifier = this
fun Modifier.padding(horizontal: Dp = 0.dp, vertical: Dp = 0.dp): Modifier = this
fun Modifier.size(size: Dp): Modifier = this
fun Modifier.width(width: Dp): Modifier = this
fun Modifier.height(height: Dp): Modifier = this
fun Modifier.fillMaxSize(fraction: Float = 1f): Modifier = this
fun Modifier.fillMaxWidth(fraction: Float = 1f): Modifier = this

private fun Int.has(bit: Int) = this and (1 shl bit) != 0

object PaddingKt {
    @JvmStatic
    fun padding_3ABfNKs(modifier: Modifier, all: Float) = modifier.padding(Dp(all))

    @JvmStatic
    fun `padding_VpY3zN4$default`(modifier: Modifier, horizontal: Float, vertical: Float, defaults: Int, marker: Any?) =
        modifier.padding(if (defaults.has(0)) 0.dp else Dp(horizontal), if (defaults.has(1)) 0.dp else Dp(vertical))
}

object SizeKt {
    @JvmStatic
    fun size_3ABfNKs(modifier: Modifier, size: Float) = modifier.size(Dp(size))

    @JvmStatic
    fun width_3ABfNKs(modifier: Modifier, width: Float) = modifier.width(Dp(width))

    @JvmStatic
    fun `fillMaxWidth$default`(modifier: Modifier, fraction: Float, defaults: Int, marker: Any?) =
        modifier.fillMaxWidth(if (defaults.has(0)) 1f else fraction)
}

object SpacerKt {
    @JvmStatic
    fun Spacer(modifier: Modifier, composer: Composer, changed: Int) = composer.using { Spacer(modifier) }
}

object RowKt {
    /**
     * Returns a policy named only by its layout and ignores the arrangement and alignment that
     * Compose's policy places children by.
     */
    @JvmStatic
    fun rowMeasurePolicy(horizontalArrangement: Arrangement.Horizontal, verticalAlignment: Alignment.Vertical, composer: Composer, changed: Int) =
        MeasurePolicy("Row")
}

object ColumnKt {
    @JvmStatic
    fun columnMeasurePolicy(verticalArrangement: Arrangement.Vertical, horizontalAlignment: Alignment.Horizontal, composer: Composer, changed: Int) =
        MeasurePolicy("Column")
}
