/*
 * Builds the main dashboard from one remembered bundle of Compose states that the cards and the
 * background coroutines share as handles. On first composition, one effect starts the launch
 * update check, runs the Wi-Fi auto-connect pass, and copies its findings into the connection
 * card's states. A second effect, keyed on the automation switch, runs the periodic connect loop
 * only while the switch is on. The layout is a scrolling column of bordered surfaces that re-read
 * those states on each recomposition.
 */
package unnamed

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.wicanfi.app.service.WiCanFiVpnService

/** The dashboard's states; the cards and the coroutines get them as handles. */
private class DashboardStates(credential: Credential?) {
    /**
     * Seeded once from the stored login when the states are first remembered; the store is not
     * read again here.
     */
    val credential = mutableStateOf(credential)
    val connected = mutableStateOf(false)
    val external = mutableStateOf(false)
    val networkName = mutableStateOf<String?>(null)
    val authMessage = mutableStateOf("")
    val portalMessage = mutableStateOf<String?>(null)
    val lastError = mutableStateOf<String?>(null)
    val gatewayAddress = mutableStateOf<String?>(null)
    val sessionToken = mutableStateOf<String?>(null)
    val signalLevel = mutableStateOf(0)
    val attempts = mutableStateOf(0)
    val lastSuccess = mutableStateOf(0L)

    /** Set while the auto-connect's pass runs. */
    val scanning = mutableStateOf(false)

    /** No animation: the halo rests at one point of its pulse. */
    val pulseScale = mutableStateOf(1.15f)
    val pulseAlpha = mutableStateOf(0.35f)

    // What the auto-connect's status fetch found (null until then).
    val reachable = mutableStateOf<Boolean?>(null)
    val nonCampus = mutableStateOf<Boolean?>(null)
    val captivePortal = mutableStateOf<Boolean?>(null)
    val latency = mutableStateOf<Long?>(null)
    val signal = mutableStateOf<Int?>(null)

    /**
     * Null until an update check writes a status; the update card and the notice both read it.
     */
    val updateInfo = mutableStateOf<DeviceStatus?>(null)
    val checking = mutableStateOf(false)
    val dismissed = mutableStateOf(false)
    val verified = mutableStateOf(false)

    /** The shield card's details flag: the privacy banner shows while it is set. */
    val showDetails = mutableStateOf(false)
}

/**
 * The dashboard: the connection card, the stealth-proxy card, the ad & tracker shield card, the
 * update card with its notice, and the blocked row while the device is blocked. Opening it starts the launch update check and the auto-connect; the
 * keep-alive runs while the automation is enabled.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun DashboardScreen(
    context: Context,
    analytics: AnalyticsLogger,
    gateway: GatewayClient,
    credentials: CredentialStore,
    updates: DeviceInfoProvider,
    launcher: ActivityLauncher,
    blocker: AdBlocker
) {
    // The scope is tied to this composition, so coroutines launched in it end when the screen
    // leaves.
    val scope = rememberCoroutineScope()
    val automation = remember { AutomationState(scope) }
    // remember keeps one bundle across recompositions, so the credential load runs only on first
    // composition.
    val s = remember { DashboardStates(credentials.load()) }
    // The card gets state handles rather than values, so it sees later writes without being
    // rebuilt. gateway fills two of its parameters.
    val connectionCard = remember {
        DashboardConnectionCard(s.connected, s.pulseScale, s.pulseAlpha, automation.loggingIn, s.external, automation.gatewayReachable,
            s.networkName, s.portalMessage, s.credential, s.authMessage, automation, gateway.monitor, gateway, gateway,
            s.scanning, s.lastError, s.signalLevel, s.gatewayAddress, s.sessionToken, s.attempts, s.lastSuccess)
    }

    // Keyed on Unit, this effect runs once per entry into composition and is cancelled if the
    // screen leaves mid-run.
    LaunchedEffect(Unit) {
        LaunchAction(automation, updates, context, analytics.version, s.checking, s.updateInfo, s.dismissed).invoke()
        s.scanning.value = true
        // The refresh only ever writes a status, so the card's nullable state can take it.
        val loader = StateLoader(updates, s.updateInfo as MutableState<DeviceStatus>, s.verified)
        // The pass gets the effect's scope. The lines after it copy out what it wrote to
        // reachable, nonCampus and signal.
        WifiAutoConnectCoroutine(analytics, gateway, credentials, automation, s.credential, automation.blocked, s.reachable,
            s.nonCampus, s.captivePortal, s.latency, s.signal, s.networkName, s.connected, s.authMessage,
            automation.loggingIn, automation.action, loader, s.updateInfo, s.verified).run(this)
        // Only an explicit true counts. A null left by the pass reads as unreachable and
        // on-campus.
        automation.gatewayReachable.value = s.reachable.value == true
        s.external.value = s.nonCampus.value == true
        // A null signal keeps the previous level, which starts at 0.
        s.signal.value?.let { s.signalLevel.value = it }
        s.scanning.value = false
    }
    // The flag is read during composition, so flipping it recomposes and rekeys the effect below.
    val enabled = gateway.automationEnabled
    // A new key cancels the running loop. When the flag turns off, the new effect does nothing, so
    // no loop runs.
    LaunchedEffect(enabled.value) {
        if (enabled.value) PeriodicConnectLoop(credentials, gateway, enabled, s.credential).run()
    }

    // verticalScroll comes before padding, so the 16dp padding scrolls with the content.
    Column(
        modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        Surface(shape = RoundedCornerShape(24.dp), color = Color.White, border = BorderStroke(1.dp, AppColors.cardBorder)) {
            // The remembered card is a ColumnScope lambda, invoked with this Column's scope.
            Column { connectionCard(this) }
        }
        // The blocked row animates in and out as the automation's blocked flag changes.
        AnimatedVisibility(automation.blocked.value, content = DashboardVisibilityLambda)
        Surface(shape = RoundedCornerShape(20.dp), color = Color.White, border = BorderStroke(1.dp, AppColors.cardBorder)) {
            // A new proxy card is built on each recomposition and invoked with this Column's
            // scope, unlike the remembered connection card.
            Column { StealthProxyCard(launcher, context, WiCanFiVpnService.running.value)(this) }
        }
        Surface(shape = RoundedCornerShape(20.dp), color = Color.White, border = BorderStroke(1.dp, AppColors.cardBorder)) {
            Column {
                // The shield settings and counter are read on every recomposition. The card gets
                // showDetails itself, not its value.
                AdBlockStatusCard(AdBlockSettings.isEnabled(context), blocker.systemWideState.value, context, blocker, s.showDetails,
                    AdBlockSettings.blockedCountState.longValue)
                // The banner appears or vanishes without animation, inside the same surface as the
                // shield card.
                if (s.showDetails.value) Column(modifier = Modifier.padding(horizontal = 18.dp)) { PrivacyBannerContent() }
            }
        }
        Surface(shape = RoundedCornerShape(20.dp), color = Color.White, border = BorderStroke(1.dp, AppColors.cardBorder)) {
            Column {
                UpdateCardContent(automation, updates, context, analytics.version, s.updateInfo, s.checking, s.dismissed)
                // A verified status with available false, or any dismissed status, shows no
                // notice.
                s.updateInfo.value?.takeIf { it.available && !s.dismissed.value }?.let {
                    Column(modifier = Modifier.padding(horizontal = 18.dp)) { UpdateNoticeComposable(it) }
                }
            }
        }
    }
}
