// Stand-in for androidx.activity.compose's setContent: hosts a composition in the activity.
package androidx.activity.compose

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composition

/** Composes [content] in this activity, replacing what it showed, until the activity is destroyed. */
fun ComponentActivity.setContent(content: @Composable () -> Unit) {
    composition?.dispose()
    // The library sets a ComposeView as the activity's content view; this sets no view and only
    // stores the composition.
    composition = Composition(this, content)
}
