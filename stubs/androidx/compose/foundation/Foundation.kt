// Stand-in for Compose foundation (androidx.compose.foundation): BorderStroke, the background and
// border modifiers (recording their colour or brush), Image, and scroll state (no scrolling).
package androidx.compose.foundation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.recording
import androidx.compose.ui.unit.Dp

/**
 * Here the background and border modifiers only record a colour or brush, ignoring width, shape
 * and alpha, and verticalScroll changes nothing, whereas Compose draws them in their shape and
 * scrolls the content.
 */
data class BorderStroke(val width: Dp, val color: Color)

object BorderStrokeKt {
    @JvmStatic
    fun BorderStroke_cXLIe8U(width: Float, color: Long) = BorderStroke(Dp(width), Color(color))
}

fun Modifier.background(color: Color, shape: Shape = RectangleShape): Modifier = recording { it["background"] = color }

fun Modifier.background(brush: Brush, shape: Shape = RectangleShape, alpha: Float = 1f): Modifier =
    recording { it["background"] = brush }

fun Modifier.border(width: Dp, color: Color, shape: Shape = RectangleShape): Modifier = recording { it["border"] = color }

@Composable
fun Image(painter: Painter, contentDescription: String?, modifier: Modifier = Modifier) =
    currentComposer.node("Image", modifier, {
        icon = painter.name
        this.contentDescription = contentDescription
    })

class ScrollState(val initial: Int)

@Composable
fun rememberScrollState(initial: Int = 0): ScrollState = remember { ScrollState(initial) }

fun Modifier.verticalScroll(state: ScrollState): Modifier = this
