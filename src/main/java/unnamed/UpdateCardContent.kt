package unnamed

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun ColumnScope.UpdateCardContent(
    onUpdate: AutomationState,
    updateService: DeviceInfoProvider,
    context: Context,
    currentVersion: String,
    updateInfo: MutableState<DeviceStatus?>,
    checking: MutableState<Boolean>,
    dismissed: MutableState<Boolean>,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(18.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(
            modifier = Modifier.weight(1f),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier
                    .size(38.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(AppColors.iconBackground)
                    .border(1.dp, AppColors.border.copy(alpha = 0.4f), RoundedCornerShape(10.dp)),
                contentAlignment = Alignment.Center,
            ) {
                // The icon is decorative; the title text beside it carries the meaning for
                // accessibility services.
                Icon(
                    imageVector = Icons.Default.SystemUpdate,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = AppColors.iconTint,
                )
            }
            Spacer(Modifier.width(12.dp))
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text(text = "App Updates", color = AppColors.textPrimary, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(2.dp))
                // A null updateInfo counts as no update, because the check is "== true" rather
                // than a plain null-safe read.
                val info = when {
                    // The version is read again from updateInfo.value, so this line can show
                    // "vnull" if available is true but version is null.
                    updateInfo.value?.available == true -> "New version v${updateInfo.value?.version} ready!"
                    else -> "Installed: v$currentVersion • Auto-Check Active"
                }
                Text(
                    text = info,
                    color = if (updateInfo.value?.available == true) AppColors.highlight else AppColors.textSecondary,
                    fontSize = 11.5.sp,
                    fontWeight = if (updateInfo.value?.available == true) FontWeight.Bold else FontWeight.Normal,
                )
            }
        }
        Spacer(Modifier.width(10.dp))
        // Container, content and border colours all switch on the same available flag as the
        // status text.
        val btnColors = ButtonDefaults.buttonColors(
            containerColor = if (updateInfo.value?.available == true) AppColors.highlight else AppColors.iconBackground,
            contentColor = if (updateInfo.value?.available == true) Color.White else AppColors.iconTint,
        )
        // The action is rebuilt only when onUpdate, updateService or context change. The
        // MutableState holders are passed as objects rather than values, but a later change to
        // currentVersion alone keeps the action built earlier.
        val launchAction = remember(onUpdate, updateService, context) {
                LaunchAction(onUpdate, checking, updateService, context, currentVersion, updateInfo, dismissed)
            }
        // Disabled while checking is true, so a second tap cannot start another launch until that
        // flag is cleared.
        Button(
            onClick = launchAction,
            enabled = !checking.value,
            shape = RoundedCornerShape(10.dp),
            colors = btnColors,
            border = BorderStroke(1.dp, if (updateInfo.value?.available == true) AppColors.highlight else AppColors.border.copy(alpha = 0.5f)),
        ) {
            UpdateIconContent(checking, updateInfo)
        }
    }
}
