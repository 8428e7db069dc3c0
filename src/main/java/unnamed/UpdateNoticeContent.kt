/*
 * Lays out a padded column with 6 dp between rows: a bold heading built from data.version, then
 * one bullet line per entry of data.details, in the list's order. Colours come from AppColors, and
 * an empty details list leaves only the heading.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Body of the update notice's card: the published version, then one line per change. */
@Composable
internal fun UpdateNoticeContent(data: DeviceStatus) {
    Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text("Version ${data.version}", color = AppColors.textPrimary, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        data.details.forEach { Text("• $it", color = AppColors.bodyText, fontSize = 12.sp, lineHeight = 17.sp) }
    }
}
