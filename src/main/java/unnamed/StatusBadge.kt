/*
 * Draws a compact status row: an 8 dp circular dot, a gap, then a bold uppercase label, with dot
 * and label colored by the same precedence of connected, then external Wi-Fi, otherwise offline or
 * muted.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun StatusBadge(
    activeState: State<Boolean>,
    isConnected: MutableState<Boolean>,
    isExternal: MutableState<Boolean>,
    gatewayIp: State<String?>,
    gatewayReachable: MutableState<Boolean>
) = Row(modifier = Modifier.padding(horizontal = 14.dp, vertical = 6.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
    // Layer properties are set only while connected, so the dot appears to pulse as activeState
    // flips between full opacity at 1.15x scale and 0.4 opacity at 0.95x; otherwise it draws at
    // default opacity and size.
    Box(modifier = Modifier.size(8.dp).graphicsLayer { if (isConnected.value) { alpha = if (activeState.value) 1f else 0.4f; scaleX = if (activeState.value) 1.15f else 0.95f; scaleY = if (activeState.value) 1.15f else 0.95f } }.clip(
        CircleShape).background(
        if (isConnected.value) AppColors.online else if (isExternal.value) Color(0xFF0284C7) else AppColors.offline
    ))
    Spacer(modifier = Modifier.width(8.dp))
    // Label precedence is connected, external, gateway reachable, then OFFLINE; the first three
    // append a middle dot and the gateway IP whenever it is non-null, and the reachable-only case
    // keeps the muted text color.
    Text(text = when { isConnected.value -> "ONLINE & ACTIVE" + (if (gatewayIp.value != null) " · ${gatewayIp.value}" else ""); isExternal.value -> "EXTERNAL WI-FI" + (if (gatewayIp.value != null) " · ${gatewayIp.value}" else ""); gatewayReachable.value -> "GATEWAY REACHABLE" + (if (gatewayIp.value != null) " · ${gatewayIp.value}" else ""); else -> "OFFLINE" }, color = if (isConnected.value) AppColors.online else if (isExternal.value) Color(
        0xFF0284C7
    ) else AppColors.mutedText, fontSize = 11.sp, fontWeight = FontWeight.ExtraBold, letterSpacing = 0.8.sp)
}
