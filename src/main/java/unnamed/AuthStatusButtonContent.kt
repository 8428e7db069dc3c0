/*
 * Draws the inner content of an authentication button inside a caller's RowScope, picking one of
 * three looks from five observable state holders. The invoke operator reads the states once and
 * applies one priority order to both the background gradient and the icon-and-label row, so the
 * two always agree: blocked first, then logging in, then everything else. Because the MutableState
 * values are read inside a composable, any change to them recomposes the button.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Holds the state objects by reference and never writes them, so whoever owns them drives every
 * change of look.
 */
internal class AuthStatusButtonContent(
    private val blockedState: MutableState<Boolean>,
    private val loginState: MutableState<Boolean>,
    private val stageState: MutableState<String?>,
    private val reauthState: MutableState<Boolean>,
    private val standbyState: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        val blocked = blockedState.value
        // A login only counts as in progress when the flag is set and the stage is exactly
        // "login". With the flag set but the stage null or any other text, the normal gradient and
        // label are shown.
        val isLoggingIn = loginState.value && stageState.value == "login"

        // Runs the Box as a child of the caller's Row, so fillMaxSize takes whatever space that
        // Row gives it.
        scope.run {
            Box(
                Modifier
                    .fillMaxSize()
                    .background(
                        if (blocked) {
                            Brush.horizontalGradient(listOf(Color(0xFF6B7280), Color(0xFF4B5563)))
                        } else if (isLoggingIn) {
                            Brush.horizontalGradient(listOf(Color(0xFFB45309), Color(0xFFD97706)))
                        } else if (reauthState.value) {
                            // This branch builds the same gradient as the default one below, so
                            // only the blocked and logging-in cases change the background.
                            Brush.horizontalGradient(listOf(Color(0xFFD97706), Color(0xFFF59E0B)))
                        } else {
                            Brush.horizontalGradient(listOf(Color(0xFFD97706), Color(0xFFF59E0B)))
                        }
                    )
                    .border(1.dp, Color.White.copy(alpha = 0.22f), RoundedCornerShape(16.dp)),
                contentAlignment = Alignment.Center
            ) {
                // Blocked wins over a running login, matching the background choice above.
                if (blocked) {
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center) {
                        Icon(Icons.Default.Lock, contentDescription = null, modifier = Modifier.size(20.dp), tint = Color.White)
                        Spacer(Modifier.width(8.dp))
                        Text("Device Blocked by Administrator", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.2.sp)
                    }
                } else if (isLoggingIn) {
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center) {
                        CircularProgressIndicator(Modifier.size(20.dp), color = Color.White, strokeWidth = 2.5.dp)
                        Spacer(Modifier.width(10.dp))
                        Text("Authenticating with Gateway...", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.2.sp)
                    }
                } else {
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center) {
                        Icon(Icons.Default.Bolt, contentDescription = null, modifier = Modifier.size(22.dp), tint = Color.White)
                        Spacer(Modifier.width(8.dp))
                        // Standby is checked before reauth, so with both set the label reads
                        // standby. With neither set it shows the login text.
                        Text(
                            if (standbyState.value) "Campus Wi-Fi Standby" else if (reauthState.value) "Re-Authenticate Session" else "Login to Campus Wi-Fi",
                            color = Color.White,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Bold,
                            letterSpacing = 0.3.sp
                        )
                    }
                }
            }
        }
    }
}
