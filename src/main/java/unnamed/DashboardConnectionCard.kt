/*
 * Builds a dashboard card that shows the device's connection state for a campus portal login and
 * hosts the authentication panel beneath it. From top to bottom it draws a pulsing halo with a
 * logo disc, a status badge, a headline, a subline and the auth panel. Each visual branch is
 * chosen from isConnected, isConnecting and the external-network flag, which is read through
 * readDialogState. StatusBadge and AuthCardContent receive the same state instances this card
 * reads, so a value changed there shows up here on the next recomposition.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.Image
import androidx.compose.foundation.BorderStroke

import com.wicanfi.app.R

/**
 * The constructor keeps references to the state holders rather than their values, so every
 * `.value` read inside invoke gets the current value and subscribes this composable to changes in
 * it.
 */
class DashboardConnectionCard(
    private val isConnected: MutableState<Boolean>,
    private val pulseScale: State<Float>,
    private val pulseAlpha: State<Float>,
    private val isConnecting: MutableState<Boolean>,
    private val isExternalNetwork: MutableState<Boolean>,
    private val gatewayReady: State<Boolean>,
    private val networkName: MutableState<String?>,
    private val portalMessage: MutableState<String?>,
    private val authUser: MutableState<Credential?>,
    private val authMessage: MutableState<String>,
    private val automationController: AutomationState,
    private val wifiScanner: ScannerHandle,
    private val loginAutomator: LoginAutomator,
    private val campusPortalClient: PortalClient,
    private val scanInProgress: State<Boolean>,
    private val lastError: MutableState<String?>,
    private val signalLevel: MutableState<Int>,
    private val gatewayAddress: MutableState<String?>,
    private val sessionToken: MutableState<String?>,
    private val attemptCount: MutableState<Int>,
    private val lastSuccessTime: MutableState<Long>
) : ColumnContentFunction {
    @Composable
    override fun invoke(scope: ColumnScope) {
        // The column background fades from one of two tints to white, and the tint is chosen only
        // by isConnected; the connecting and external states do not change it.
        Column(
            modifier = Modifier.fillMaxWidth().background(
                brush = if (isConnected.value) Brush.verticalGradient(
                    listOf(
                        Color(0xFFF0FDF4),
                        Color.White
                    )
                ) else Brush.verticalGradient(listOf(Color(0xFFFFFBEB), Color.White))
            ).padding(24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(
                modifier = Modifier.size(86.dp),
                contentAlignment = Alignment.Center
            ) {
                // Pulsing halo drawn behind the logo
                val pulseModifier = remember(pulseScale, pulseAlpha) {
                    PulseAnimation(
                        scale = pulseScale,
                        alpha = pulseAlpha
                    )
                }
                // Branch order sets priority: connecting beats connected, and connected beats
                // external. For example, isConnecting true with isConnected true gives the
                // connecting accent, and an external network gets its own colour only when neither
                // of the first two is true.
                val ringColor = when {
                    isConnecting.value -> AppColors.connectingAccent
                    isConnected.value -> AppColors.connectedAccent
                    readDialogState(
                        isExternalNetwork
                    ) -> Color(0xFF0284C7)
                    else -> AppColors.idleAccent
                }
                // Box stacks its children in declaration order, so this halo is drawn first and
                // the logo disc below covers it. The disc is the same size, so only the part
                // scaled by graphicsLayer shows around it.
                Box(
                    modifier = Modifier.size(70.dp).graphicsLayer(pulseModifier)
                        .clip(CircleShape).background(ringColor)
                )
                // shadow comes before clip in the chain so the elevation shadow is not cut off by
                // the circular clip. The gradient and border tint depend only on isConnected.
                Box(
                    modifier = Modifier.size(70.dp).shadow(
                        elevation = 4.dp,
                        shape = CircleShape
                    ).clip(CircleShape).background(
                        brush = if (isConnected.value)
                            Brush.radialGradient(
                                listOf(
                                    Color(0xFFD1FAE5),
                                    Color.White
                                )
                            )
                        else
                            Brush.radialGradient(
                                listOf(
                                    Color(0xFFFEF3C7),
                                    Color.White
                                )
                            )
                    ).border(
                        width = 2.dp,
                        color = if (isConnected.value) AppColors.connectedOutline.copy(alpha = 0.7f) else AppColors.idleAccent.copy(
                            alpha = 0.7f
                        ),
                        shape = CircleShape
                    ),
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        painter = painterResource(R.drawable.ic_logo),
                        contentDescription = "Examplenet Beacon",
                        modifier = Modifier.size(42.dp)
                    )
                }
            }
            Spacer(modifier = Modifier.height(16.dp))
            // The status surface fill and its outline each pick between two values based only on
            // isConnected.
            val statusBg = when {
                isConnected.value -> AppColors.connectedSurface
                else -> AppColors.cardSurface
            }

            val statusBorder = when {
                isConnected.value -> AppColors.connectedOutline.copy(alpha = 0.4f)
                else -> AppColors.cardBorder
            }
            Surface(
                shape = RoundedCornerShape(20.dp),
                color = statusBg,
                border = BorderStroke(1.dp, statusBorder)
            ) {
                // The same gatewayReady object is passed both as activeState and as
                // gatewayReachable, so the two parameters always hold the same value.
                StatusBadge(
                    activeState = gatewayReady,
                    isConnected = isConnected,
                    isExternal = isExternalNetwork,
                    gatewayIp = gatewayAddress,
                    // The dashboard hands in a MutableState (the gateway answered); the badge only reads it.
                    gatewayReachable = gatewayReady as MutableState<Boolean>
                )
            }
            Spacer(modifier = Modifier.height(12.dp))
            // When no network name is known, a placeholder is used instead. With networkName null
            // and the external flag set it reads "External Network", and with the flag clear it
            // reads "Campus Wi-Fi".
            val detectedWifi = networkName.value ?: if (readDialogState(
                    isExternalNetwork
                )
            ) {
                "External Network"
            } else {
                "Campus Wi-Fi"
            }
            // An external network is checked before isConnecting, so with isConnecting true and
            // the external flag set, the headline still reads "Connected to External Network"
            // rather than the connecting text.
            Text(
                text = when {
                    isConnected.value -> "Connected to $detectedWifi"
                    readDialogState(isExternalNetwork) -> "Connected to $detectedWifi"
                    isConnecting.value -> "Connecting to Gateway..."
                    else -> "Ready to Connect"
                },
                color = AppColors.textPrimary,
                fontSize = 20.sp,
                fontWeight = FontWeight.ExtraBold,
                letterSpacing = (-0.4).sp
            )
            Spacer(modifier = Modifier.height(4.dp))
            // Copying the state value into a local lets Kotlin smart-cast it to non-null in the
            // branch below. A repeated read of the delegated `.value` could not be smart-cast
            // there.
            val touch = authUser.value
            val selectedItem =
                isConnected.value &&
                        touch != null
            // The "Authenticated as" line appears only when connected and a credential exists. A
            // credential with isConnected false falls through to the external check or the message
            // filter.
            val ctaContent = when {
                selectedItem -> "Authenticated as ${touch.username}"
                readDialogState(isExternalNetwork) -> "Non-campus Wi-Fi. Campus portal automation is on standby."
                // Messages that only repeat the sign-in state fall back to the default prompt
                else -> authMessage.value.takeIf {
                    !it.contains("signed in as", ignoreCase = true) &&
                            !it.contains("already logged in", ignoreCase = true) &&
                            !it.contains("authenticated as", ignoreCase = true)
                } ?: "Ready to authenticate"
            }
            Text(
                text = ctaContent,
                color = AppColors.textSecondary,
                fontSize = 13.sp,
                fontWeight = FontWeight.Normal
            )
            Spacer(modifier = Modifier.height(18.dp))
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(14.dp),
                color = AppColors.cardSurface,
                border = BorderStroke(1.dp, AppColors.cardBorder)
            ) {
                // The panel gets the same state instances this card reads, including isConnected,
                // networkName and authMessage. Any value it assigns to them changes the headline
                // and subline above on the next recomposition.
                AuthCardContent(
                    automationController = automationController,
                    wifiScanner = wifiScanner,
                    loginAutomator = loginAutomator,
                    campusPortalClient = campusPortalClient,
                    scanInProgress = scanInProgress,
                    portalMessage = portalMessage,
                    lastError = lastError,
                    signalLevel = signalLevel,
                    gatewayAddress = gatewayAddress,
                    sessionToken = sessionToken,
                    isExternalNetwork = isExternalNetwork,
                    attemptCount = attemptCount,
                    lastSuccessTime = lastSuccessTime,
                    networkName = networkName,
                    isConnected = isConnected,
                    authMessage = authMessage
                )
            }
        }
    }
}
