// Stand-in for the filled Warning icon (androidx.compose.material.icons.filled; Java sees WarningKt).
package androidx.compose.material.icons.filled

import androidx.compose.material.icons.Icons
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Only a name here, with no path data as in Compose.
 */
val Icons.Filled.Warning get() = ImageVector("Warning")
