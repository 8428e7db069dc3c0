/*
 * Draws a status card for system-wide ad and tracker blocking, with a header and switch, a
 * description, a counter of blocked items, three status tiles and a full-width action button. The
 * caller supplies all state as parameters, and the card never updates those values itself. The
 * switch and the button both call blocker.setEnabled together with the context's start or stop
 * service helper. When systemWideActive is false, both instead open the system accessibility
 * settings screen. The info button only flips showDetails, which this card never reads to change
 * its own layout.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Public
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Declared on ColumnScope so it can only be placed inside a Column's content. Changes take effect
 * only after the caller recomposes the card with new blockingEnabled, systemWideActive or
 * blockedCount values.
 */
@Composable
fun ColumnScope.AdBlockStatusCard(
    blockingEnabled: Boolean,
    systemWideActive: Boolean,
    context: Context,
    blocker: AdBlocker,
    showDetails: MutableState<Boolean>,
    blockedCount: Long
) {
    Column(modifier = Modifier.padding(18.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives this group only the width left after the Switch is measured, so a
            // long title squeezes the text rather than pushing the Switch off the row.
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The badge colour follows blockingEnabled alone, so it can show as active while
                // the status text below still says blocking is disabled.
                Box(
                    modifier = Modifier
                        .size(38.dp)
                        .background(if (blockingEnabled) AppColors.activeBackground else AppColors.inactiveBackground, RoundedCornerShape(10.dp)),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        Icons.Default.Shield,
                        contentDescription = null,
                        tint = if (blockingEnabled) AppColors.activeAccent else AppColors.inactiveAccent,
                        modifier = Modifier.size(20.dp)
                    )
                }
                Spacer(modifier = Modifier.width(12.dp))
                Column {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text("Ad & Tracker Shield", color = AppColors.textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                        Spacer(modifier = Modifier.width(6.dp))
                        // Inverts the shared flag on each tap, so two taps return it to its
                        // starting value.
                        IconButton(
                            onClick = { showDetails.value = !showDetails.value },
                            modifier = Modifier.size(20.dp)
                        ) {
                            Icon(
                                Icons.Default.Info,
                                contentDescription = "Toggle Details",
                                tint = AppColors.textSecondary,
                                modifier = Modifier.size(16.dp)
                            )
                        }
                    }
                    // Needs both flags. For example, blockingEnabled = true with systemWideActive
                    // = false still shows "Ad blocking disabled" in the inactive colour and normal
                    // weight.
                    Text(
                        text = if (blockingEnabled && systemWideActive) "System-wide blocking active" else "Ad blocking disabled",
                        color = if (blockingEnabled && systemWideActive) AppColors.activeAccent else AppColors.inactiveAccent,
                        fontSize = 11.5.sp,
                        fontWeight = if (blockingEnabled && systemWideActive) FontWeight.SemiBold else FontWeight.Normal
                    )
                }
            }
            // The checked state is the same conjunction as the status text. Turning it on while
            // systemWideActive is false only opens settings and leaves blocker untouched, so the
            // switch stays unchecked until the caller passes new flags. Turning it off always
            // disables the blocker and stops the service, whatever systemWideActive is.
            Switch(
                checked = blockingEnabled && systemWideActive,
                onCheckedChange = { isChecked ->
                    if (isChecked) {
                        if (systemWideActive) {
                            // The blocker is enabled before the service is started.
                            blocker.setEnabled(true)
                            context.startBlockerService()
                        } else {
                            // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an
                            // Activity. Starting an activity from a non-Activity context without
                            // this flag throws.
                            context.startActivity(
                                Intent(
                                    Settings.ACTION_ACCESSIBILITY_SETTINGS
                                ).apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK }
                            )
                        }
                    } else {
                        blocker.setEnabled(false)
                        context.stopBlockerService()
                    }
                },
                colors = SwitchDefaults.colors(
                    checkedThumbColor = Color.White,
                    checkedTrackColor = AppColors.activeAccent,
                    uncheckedThumbColor = Color.White,
                    uncheckedTrackColor = AppColors.trackOff
                )
            )
        }

        Spacer(modifier = Modifier.height(12.dp))
        Text(
            text = "Blocks in-app ads, mobile game popups, Google AdMob, DoubleClick, web banners, and tracking telemetry across all installed apps.",
            color = AppColors.textSecondary,
            fontSize = 12.sp,
            lineHeight = 17.sp
        )

        Spacer(modifier = Modifier.height(14.dp))
        // When blocking is enabled, the counter strip uses the active background at 45% alpha.
        // Otherwise it uses the inactive background at full strength.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = if (blockingEnabled) AppColors.activeBackground.copy(alpha = 0.45f) else AppColors.inactiveBackground,
                    shape = RoundedCornerShape(10.dp)
                )
                .padding(horizontal = 14.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    Icons.Default.Block,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = if (blockingEnabled) AppColors.activeAccent else AppColors.inactiveAccent
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    "Ads & Trackers Blocked:",
                    color = AppColors.textSecondary,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium
                )
            }

            Row(verticalAlignment = Alignment.CenterVertically) {
                // The count is printed raw through the string template, without grouping, so 12345
                // shows as "12345".
                Text(
                    text = "$blockedCount",
                    color = if (blockingEnabled) AppColors.activeAccent else AppColors.inactiveAccent,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.ExtraBold
                )
                // The allowlist shortcut appears only for a positive count. A count of zero or
                // below hides both the spacer and the button.
                if (blockedCount > 0) {
                    Spacer(modifier = Modifier.width(8.dp))
                    IconButton(
                        onClick = { context.showAllowlistSelection() },
                        modifier = Modifier.size(20.dp)
                    ) {
                        Icon(
                            Icons.Default.Settings,
                            contentDescription = "Exclude/Allowlist Apps",
                            tint = AppColors.textSecondary,
                            modifier = Modifier.size(16.dp)
                        )
                    }
                }
            }
        }

        Spacer(modifier = Modifier.height(12.dp))
        // spacedBy(8.dp) takes 16dp for the two gaps. The three weight(1f) surfaces then split the
        // rest equally, so a 316dp row gives each tile 100dp.
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            modifier = Modifier.fillMaxWidth()
        ) {
            Surface(
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(6.dp),
                color = AppColors.inactiveBackground,
                border = BorderStroke(1.dp, AppColors.border)
            ) {
                // All three tiles take isActive from blockingEnabled only. None of them reflects
                // systemWideActive.
                DeepBlockingStatusTile(
                    label = "System Wide",
                    icon = Icons.Default.Public,
                    isActive = blockingEnabled
                )
            }
            Surface(
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(6.dp),
                color = AppColors.inactiveBackground,
                border = BorderStroke(1.dp, AppColors.border)
            ) {
                DeepBlockingStatusTile(
                    label = "Active Engines",
                    icon = Icons.Default.BarChart,
                    isActive = blockingEnabled
                )
            }
            Surface(
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(6.dp),
                color = AppColors.inactiveBackground,
                border = BorderStroke(1.dp, AppColors.border)
            ) {
                DeepBlockingStatusTile(
                    label = "Spyware Guard",
                    icon = Icons.Default.Lock,
                    isActive = blockingEnabled
                )
            }
        }

        Spacer(modifier = Modifier.height(16.dp))
        // When systemWideActive is true, the button inverts blockingEnabled. For example, false
        // becomes true, which enables the blocker and then starts the service. Otherwise the
        // button opens accessibility settings and changes no blocker state.
        Button(
            onClick = {
                if (systemWideActive) {
                    val nextState = !blockingEnabled
                    blocker.setEnabled(nextState)
                    if (nextState) {
                        context.startBlockerService()
                    } else {
                        context.stopBlockerService()
                    }
                } else {
                    context.startActivity(
                        Intent(
                            Settings.ACTION_ACCESSIBILITY_SETTINGS
                        ).apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK }
                    )
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = if (!systemWideActive) AppColors.activeAccent else if (blockingEnabled) AppColors.stopAccent else AppColors.activeAccent,
                contentColor = Color.White
            ),
            shape = RoundedCornerShape(12.dp)
        ) {
            // The label follows the same three-way branch as the container colour, so "DISABLE"
            // appears exactly when a tap would disable blocking.
            Text(
                text = if (!systemWideActive) "ENABLE AD BLOCKER" else if (blockingEnabled) "DISABLE AD BLOCKER" else "ENABLE AD BLOCKER",
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
