/*
 * Holds the fixed text of the ad shield's detail cards as composable lambdas. Each is one row of
 * icon, gap and message drawn in a single colour. CardLine builds that row for both cards, which
 * differ only in icon, colour and text, so a padding or type-size change there affects both.
 */
package unnamed

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Bodies of the ad shield's two detail cards; PrivacyBannerContent frames them. */
internal object DashboardComposables {
    /** Green card: where the filtering happens. */
    val infoCardContent: @Composable () -> Unit = {
        CardLine(Icons.Default.Lock, Color(0xFF047857), "Filtering runs on your device: ad and tracker hosts on the built-in list are refused.")
    }

    /** Amber card: what system-wide blocking needs. */
    val warningCardContent: @Composable () -> Unit = {
        CardLine(Icons.Default.Warning, Color(0xFFB45309), "System-wide blocking needs the accessibility permission. Grant it in Settings, then come back and turn the shield on.")
    }

    @Composable
    private fun CardLine(icon: ImageVector, color: Color, text: String) {
        // The icon is centred vertically against the text block, which may wrap to several lines
        // at a 17sp line height.
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            // With a null description, accessibility services treat the icon as decorative and
            // read only the text beside it.
            Icon(icon, contentDescription = null, modifier = Modifier.size(18.dp), tint = color)
            Spacer(Modifier.width(10.dp))
            // Text and icon share one colour, so each card's tint is set in one place.
            Text(text, color = color, fontSize = 12.sp, lineHeight = 17.sp)
        }
    }
}
