// Stand-in for Material 3 components (androidx.compose.material3): each records a node with its
// text, icon, enabled state, handler and the colours it shows; Surface and Button set the content
// colour that Text and Icon take when given none. Also the decompiled Java-visible forms.
package androidx.compose.material3

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

/**
 * Components here record nodes with their colours and handlers, and Surface and Button pass the
 * content colour down as Compose's LocalContentColor does, but Surface, Button and Switch default
 * to fixed colours where Compose takes them from MaterialTheme.
 */
private fun Color.orContent() = if (this == Color.Unspecified) currentComposer.contentColor else this

@Composable
fun Text(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontWeight: FontWeight? = null,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    lineHeight: TextUnit = TextUnit.Unspecified
) = currentComposer.node("Text", modifier, {
    // Font size, letter spacing and line height are accepted but not recorded, unlike Compose,
    // which lays the text out with them.
    this.text = text
    attrs["color"] = color.orContent()
    fontWeight?.let { attrs["fontWeight"] = it.weight }
})

@Composable
fun Icon(imageVector: ImageVector, contentDescription: String?, modifier: Modifier = Modifier, tint: Color = Color.Unspecified) =
    currentComposer.node("Icon", modifier, {
        icon = imageVector.name
        this.contentDescription = contentDescription
        attrs["tint"] = tint.orContent()
    })

/**
 * Draws nothing and ignores strokeWidth; Compose draws a spinning indeterminate ring.
 */
@Composable
fun CircularProgressIndicator(modifier: Modifier = Modifier, color: Color = Color.Unspecified, strokeWidth: Dp = 4.dp) =
    currentComposer.node("CircularProgressIndicator", modifier, { attrs["color"] = color.orContent() })

@Composable
fun Surface(
    modifier: Modifier = Modifier,
    shape: Shape = RectangleShape,
    color: Color = Color.White,
    contentColor: Color = Color.Unspecified,
    border: BorderStroke? = null,
    content: @Composable () -> Unit
) {
    val composer = currentComposer
    composer.node("Surface", modifier, {
        attrs["color"] = color
        border?.let { attrs["border"] = it.color }
    }) { composer.withContentColor(contentColor.orContent(), content) }
}

data class ButtonColors(
    val containerColor: Color,
    val contentColor: Color,
    val disabledContainerColor: Color = Color(0xFFE5E7EB),
    val disabledContentColor: Color = Color(0xFF9CA3AF)
)

object ButtonDefaults {
    fun buttonColors(containerColor: Color = Color(0xFF2563EB), contentColor: Color = Color.White) =
        ButtonColors(containerColor, contentColor)
}

/** [onClick] may give any result (the app hands in Function0 implementations). */
@Composable
fun Button(
    onClick: () -> Any?,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    shape: Shape = CircleShape,
    colors: ButtonColors = ButtonDefaults.buttonColors(),
    border: BorderStroke? = null,
    content: @Composable RowScope.() -> Unit
) {
    val composer = currentComposer
    val contentColor = if (enabled) colors.contentColor else colors.disabledContentColor
    composer.node("Button", modifier, {
        this.onClick = onClick
        this.enabled = enabled
        attrs["containerColor"] = if (enabled) colors.containerColor else colors.disabledContainerColor
        attrs["contentColor"] = contentColor
        border?.let { attrs["border"] = it.color }
    }) { composer.withContentColor(contentColor) { RowScopeInstance.content() } }
}

/**
 * Leaves the content colour as it was, where Compose's IconButton sets it from its own colours.
 */
@Composable
fun IconButton(onClick: () -> Unit, modifier: Modifier = Modifier, enabled: Boolean = true, content: @Composable () -> Unit) =
    currentComposer.node("IconButton", modifier, {
        this.onClick = onClick
        this.enabled = enabled
    }, content)

data class SwitchColors(val checkedThumbColor: Color, val checkedTrackColor: Color, val uncheckedThumbColor: Color, val uncheckedTrackColor: Color)

object SwitchDefaults {
    fun colors(
        checkedThumbColor: Color = Color.White,
        checkedTrackColor: Color = Color(0xFF2563EB),
        uncheckedThumbColor: Color = Color(0xFF6B7280),
        uncheckedTrackColor: Color = Color(0xFFE5E7EB)
    ) = SwitchColors(checkedThumbColor, checkedTrackColor, uncheckedThumbColor, uncheckedTrackColor)
}

@Composable
fun Switch(
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit)?,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: SwitchColors = SwitchDefaults.colors()
) = currentComposer.node("Switch", modifier, {
    this.checked = checked
    this.onCheckedChange = onCheckedChange
    this.enabled = enabled
    attrs["thumbColor"] = if (checked) colors.checkedThumbColor else colors.uncheckedThumbColor
    attrs["trackColor"] = if (checked) colors.checkedTrackColor else colors.uncheckedTrackColor
})

private fun Int.has(bit: Int) = this and (1 shl bit) != 0

/**
 * Style, alignment, overflow and line limits are dropped on the way to Text.
 */
object TextKt {
    @JvmStatic
    fun Text__4IGK_g(
        text: String, modifier: Modifier?, color: Long, fontSize: Long, fontStyle: Any?, fontWeight: FontWeight?,
        fontFamily: Any?, letterSpacing: Long, textDecoration: Any?, textAlign: Any?, lineHeight: Long, overflow: Int,
        softWrap: Boolean, maxLines: Int, minLines: Int, onTextLayout: Any?, style: Any?,
        composer: Composer, changed: Int, changed1: Int, defaults: Int
    ) = composer.using {
        Text(
            text,
            if (defaults.has(1)) Modifier else modifier!!,
            if (defaults.has(2)) Color.Unspecified else Color(color),
            if (defaults.has(3)) TextUnit.Unspecified else TextUnit(fontSize),
            if (defaults.has(5)) null else fontWeight,
            if (defaults.has(7)) TextUnit.Unspecified else TextUnit(letterSpacing),
            if (defaults.has(10)) TextUnit.Unspecified else TextUnit(lineHeight)
        )
    }
}

object IconKt {
    @JvmStatic
    fun Icon_ww6aTOc(imageVector: ImageVector, contentDescription: String?, modifier: Modifier?, tint: Long, composer: Composer, changed: Int, defaults: Int) =
        composer.using {
            Icon(imageVector, contentDescription, if (defaults.has(2)) Modifier else modifier!!, if (defaults.has(3)) Color.Unspecified else Color(tint))
        }
}

/**
 * Tonal and shadow elevation are dropped, so no tint or shadow is recorded.
 */
object SurfaceKt {
    @JvmStatic
    fun Surface_T9BRK9s(
        modifier: Modifier?, shape: Shape?, color: Long, contentColor: Long, tonalElevation: Float, shadowElevation: Float,
        border: BorderStroke?, content: (Composer, Int) -> Unit, composer: Composer, changed: Int, defaults: Int
    ) = composer.using {
        Surface(
            if (defaults.has(0)) Modifier else modifier!!,
            if (defaults.has(1)) RectangleShape else shape!!,
            if (defaults.has(2)) Color.White else Color(color),
            if (defaults.has(3)) Color.Unspecified else Color(contentColor),
            if (defaults.has(6)) null else border
        ) { content(composer, 0) }
    }
}
