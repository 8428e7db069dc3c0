package unnamed

import android.content.Context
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
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Link
import androidx.compose.material.icons.filled.Public
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class StealthProxyCard(val controller: ActivityLauncher, val context: Context, val connected: Boolean) : ColumnContentFunction {
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        val cardColor: Color = if (this.connected) AppColors.ConnectedBackground else Color(4293849855L)
        val strokeColor: Color = if (this.connected) AppColors.ConnectedBorder else Color(4289049852L)
        Column(
            modifier = Modifier.fillMaxWidth().background(
                brush = Brush.verticalGradient(if (this.connected) listOf(Color(4293721589L), Color(4294967295L)) else listOf(Color(4293849855L).copy(alpha = 0.7f), Color(4294967295L)))
            ).padding(18.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(
                    modifier = Modifier.weight(1f),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box(
                        modifier = Modifier.size(40.dp).clip(RoundedCornerShape(10.dp)).background(if (connected) AppColors.ConnectedBackground else Color(4293849855L)),
                        contentAlignment = Alignment.Center
                    ) {
                        val conIcon: ImageVector
                        val conTint: Color
                        if (connected) {
                            conIcon = Icons.Filled.CheckCircle
                        } else {
                            conIcon = Icons.Filled.Shield
                        }
                        if (connected) {
                            conTint = AppColors.ConnectedAccent
                        } else {
                            conTint = Color(4283385573L)
                        }
                        Icon(
                            imageVector = conIcon,
                            contentDescription = null,
                            modifier = Modifier.size(22.dp),
                            tint = conTint
                        )
                    }
                    Spacer(modifier = Modifier.width(12.dp))
                    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                        val conTitle: String
                        val conTitleColor: Color
                        Text(
                            text = "Stealth Proxy",
                            color = AppColors.TitleText,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Spacer(modifier = Modifier.height(2.dp))
                        if (connected) {
                            conTitle = "Connected • All websites & apps unblocked"
                        } else {
                            conTitle = "Disconnected (Direct Wi-Fi)"
                        }
                        if (connected) {
                            conTitleColor = AppColors.ConnectedAccent
                        } else {
                            conTitleColor = AppColors.MutedText
                        }
                        Text(
                            text = conTitle,
                            color = conTitleColor,
                            fontSize = 11.5.sp,
                            fontWeight = if (connected) FontWeight.Bold else FontWeight.Normal
                        )
                    }
                }
                Surface(
                    shape = RoundedCornerShape(6.dp),
                    color = cardColor,
                    border = BorderStroke(1.dp, strokeColor),
                    content = { SurfaceContentLambda(connected) }
                )
            }
            Spacer(modifier = Modifier.height(10.dp))
            Text(
                text = "1-click universal proxy. Connect once, then surf normally on your phone in Chrome, Brave, and apps with zero campus Wi-Fi blocks.",
                color = AppColors.BodyText,
                fontSize = 12.sp,
                lineHeight = 17.sp
            )
            Spacer(modifier = Modifier.height(14.dp))
            val onBtnClick: () -> Unit = remember(connected, context, controller) { ConnectButtonAction(controller = controller, context = context, connected = connected) }
            Button(
                onClick = onBtnClick,
                modifier = Modifier.fillMaxWidth().height(50.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = if (connected) Color(4292943176L) else Color(4278556265L), contentColor = Color(4294967295L))
            ) {
                val btnText: String
                val btnIcon: ImageVector
                if (connected) {
                    btnIcon = Icons.Filled.Link
                } else {
                    btnIcon = Icons.Filled.Public
                }
                if (connected) {
                    btnText = "Temporarily Pause Stealth Proxy"
                } else {
                    btnText = "Activate Stealth Proxy"
                }
                Icon(imageVector = btnIcon, contentDescription = null, modifier = Modifier.size(20.dp))
                Spacer(modifier = Modifier.width(8.dp))
                Text(text = btnText, fontWeight = FontWeight.Bold, fontSize = 13.5.sp)
            }
        }
    }
}
