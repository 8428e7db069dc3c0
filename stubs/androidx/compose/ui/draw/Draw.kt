// Stand-in for Compose UI's draw modifiers (androidx.compose.ui.draw): nothing is drawn, so they
// record nothing.
package androidx.compose.ui.draw

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp

/**
 * Compose clips drawing to the shape here.
 */
fun Modifier.clip(shape: Shape): Modifier = this

fun Modifier.shadow(elevation: Dp, shape: Shape): Modifier = this
