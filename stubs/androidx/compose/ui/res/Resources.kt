// Stand-in for Compose's painterResource (androidx.compose.ui.res): loads the drawable through
// the composition's resources, so a missing one throws Resources.NotFoundException.
package androidx.compose.ui.res

import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.graphics.painter.Painter

@Composable
fun painterResource(id: Int): Painter {
    val context = currentComposer.context
    return Painter(context.resources.getResourceEntryName(id), context.resources.getDrawable(id, context.theme))
}
