/*
 * Renders a fixed privacy notice as a vertically scrolling column: an intro sentence, then two
 * full-width rounded cards, one with info styling and one with warning styling. The card bodies
 * come from shared composable lambdas in DashboardComposables. This object only supplies layout,
 * colors and spacing, and takes no state or parameters.
 */
package unnamed

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * As an object with an invoke operator, it is called like a composable function:
 * PrivacyBannerContent().
 */
internal object PrivacyBannerContent {
    @Composable
    operator fun invoke() {
        // Scrolling keeps the text and both cards reachable when the host gives the column less
        // height than its content needs.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                "Your device, your choice. Block unwanted advertising and telemetry across all installed apps.",
                color = AppColors.bodyText,
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium
            )

            Spacer(Modifier.height(12.dp))

            // The lambda is passed straight into the content slot, so changes to the card text
            // belong in DashboardComposables.
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(8.dp),
                color = Color(0xFFF0FDF4),
                border = BorderStroke(1.dp, Color(0xFFA7F3D0)),
                content = DashboardComposables.infoCardContent
            )

            Spacer(Modifier.height(12.dp))

            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(8.dp),
                color = Color(0xFFFEF3C7),
                border = BorderStroke(1.dp, Color(0xFFFDE68A)),
                content = DashboardComposables.warningCardContent
            )
        }
    }
}
