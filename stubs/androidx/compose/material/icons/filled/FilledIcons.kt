// Stand-in for the filled Material icons (androidx.compose.material.icons.filled) the app shows.
package androidx.compose.material.icons.filled

import androidx.compose.material.icons.Icons
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Each get builds a vector holding only a name; Compose's icons hold cached path data.
 */
val Icons.Filled.BarChart get() = ImageVector("BarChart")
val Icons.Filled.Block get() = ImageVector("Block")
val Icons.Filled.Bolt get() = ImageVector("Bolt")
val Icons.Filled.CheckCircle get() = ImageVector("CheckCircle")
val Icons.Filled.Info get() = ImageVector("Info")
val Icons.Filled.Link get() = ImageVector("Link")
val Icons.Filled.Lock get() = ImageVector("Lock")
val Icons.Filled.Public get() = ImageVector("Public")
val Icons.Filled.Settings get() = ImageVector("Settings")
val Icons.Filled.Shield get() = ImageVector("Shield")
val Icons.Filled.SystemUpdate get() = ImageVector("SystemUpdate")
