// Stand-in for Compose's AnimatedVisibility (androidx.compose.animation): no animation, the
// content is there while visible and gone at once when not. The content comes in its decompiled
// form (scope, composer, change mask).
package androidx.compose.animation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier

/**
 * Shows the content only while visible, with none of the enter and exit animations Compose runs.
 */
interface AnimatedVisibilityScope

private object VisibleScope : AnimatedVisibilityScope

@Composable
fun AnimatedVisibility(visible: Boolean, modifier: Modifier = Modifier, content: (AnimatedVisibilityScope, Composer, Int) -> Any?) {
    if (!visible) return
    val composer = currentComposer
    composer.node("AnimatedVisibility", modifier) { content(VisibleScope, composer, 0) }
}
