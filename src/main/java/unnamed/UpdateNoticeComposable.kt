/*
 * Shows an update notice made of a muted explanatory sentence above a rounded, bordered card, with
 * the two spaced 10dp apart and left-aligned.
 */
package unnamed

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The data parameter is used only to pass through to UpdateNoticeContent; this composable supplies
 * just the fixed text and the card frame.
 */
@Composable
internal fun UpdateNoticeComposable(data: DeviceStatus) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "A new version of WiCanFi has been published with performance improvements, UI refinements, and stability fixes:",
            color = AppColors.mutedText,
            fontSize = 13.sp,
            lineHeight = 18.sp
        )
        // The card fills the width and uses the card surface and border colours, with the details
        // drawn inside it.
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            color = AppColors.cardSurface,
            border = BorderStroke(1.dp, AppColors.cardBorder)
        ) {
            UpdateNoticeContent(data)
        }
    }
}
