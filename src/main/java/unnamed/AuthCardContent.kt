/*
 * Renders the connection card's auth controls and runs their actions on the AutomationState scope.
 * login loads the stored credential, runs LoginAutomator on IoDispatcher and writes the result
 * into the card's states. signOut runs the logout and then ping, which refreshes reachability,
 * latency and the gateway address through pingGateway. Both read the Wi-Fi signal and name
 * afterwards, and the shared busy, scan and logging-in flags keep the buttons disabled while
 * anything runs.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The Wi-Fi as the connection card hands it to its auth card: name, signal and the app's context. */
typealias ScannerHandle = NetworkMonitor

/**
 * The connection card's auth part: the login button (its face shows the automation's state), sign
 * out and ping, and the messages its states carry. Logging in writes the card's states as the
 * auto-connect does; a sign-out is followed by a ping, so the card shows what the gateway then says.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun AuthCardContent(
    automationController: AutomationState,
    wifiScanner: ScannerHandle,
    loginAutomator: LoginAutomator,
    campusPortalClient: PortalClient,
    scanInProgress: State<Boolean>,
    portalMessage: MutableState<String?>,
    lastError: MutableState<String?>,
    signalLevel: MutableState<Int>,
    gatewayAddress: MutableState<String?>,
    sessionToken: MutableState<String?>,
    isExternalNetwork: MutableState<Boolean>,
    attemptCount: MutableState<Int>,
    lastSuccessTime: MutableState<Long>,
    networkName: MutableState<String?>,
    isConnected: MutableState<Boolean>,
    authMessage: MutableState<String>,
) {
    val automation = automationController
    val context = wifiScanner.appContext
    val analytics = AnalyticsLogger.getInstance(context)
    // remember keeps one store and one button face across recompositions, and the face reads the
    // automation states as they change.
    val credentials = remember { CredentialStore(context) }
    val face = remember {
        AuthStatusButtonContent(automation.blocked, automation.loggingIn, automation.action, automation.retry, isExternalNetwork)
    }
    // The ping's own readings; busy is set while a ping or a sign-out runs.
    val pingText = remember { mutableStateOf<String?>(null) }
    val backendReachable = remember { mutableStateOf(false) }
    val onWifi = remember { mutableStateOf(false) }
    val latency = remember { mutableStateOf(0L) }
    val busy = remember { mutableStateOf(false) }

    fun readWifi() {
        // A null signal shows as 0, which hides the signal detail below; a null SSID keeps the
        // last known name.
        signalLevel.value = wifiScanner.signalLevel() ?: 0
        wifiScanner.currentSsid()?.let { networkName.value = it }
    }

    // The ping only ever writes an address, so the card's nullable state can take it.
    suspend fun ping() {
        // Set here so the buttons disable at once; pingGateway receives busy as well.
        busy.value = true
        // The unchecked cast lets the nullable address state go where a non-null one is expected.
        ChannelFactory().pingGateway(analytics, campusPortalClient, pingText, backendReachable, automation.gatewayReachable, isExternalNetwork,
            onWifi, latency, gatewayAddress as MutableState<String>, isConnected, credentials, portalMessage, busy)
        readWifi()
    }

    fun login() = automation.launch {
        // Without stored credentials nothing happens, and the attempt is not counted.
        val credential = credentials.load() ?: return@launch
        attemptCount.value += 1
        automation.loggingIn.value = true
        automation.action.value = "login"
        // The login itself runs on IoDispatcher, while the state writes around it stay on the
        // scope's own dispatcher.
        val result = withContext(IoDispatcher.dispatcher) { loginAutomator.login(credential) }
        automation.loggingIn.value = false
        automation.action.value = null
        isConnected.value = result.success
        // Example: a success for user s123 shows Authenticated as s123 and clears lastError, while
        // a failure puts the same message in both.
        authMessage.value = if (result.success) "Authenticated as ${credential.username}" else result.message
        lastError.value = if (result.success) null else result.message
        if (result.success) {
            lastSuccessTime.value = System.currentTimeMillis()
            sessionToken.value = loginAutomator.session.currentToken()
            // Only a success enables the automator.
            loginAutomator.setEnabled(true)
            // result.data is passed as the elapsed time of the login.
            analytics.logLogin(credential.username, result.data)
        }
        readWifi()
    }

    fun signOut() = automation.launch {
        LogoutCoroutine(campusPortalClient, credentials.username(), analytics, context, busy, automation.action, portalMessage,
            automation.retry, sessionToken)
        // Pinging after the logout shows what the gateway reports once the session ends.
        ping()
    }

    // One flag for all three buttons, so no action starts while another one or a scan runs.
    val idle = !busy.value && !scanInProgress.value && !automation.loggingIn.value
    Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // The login button is also disabled while the backend blocks this device.
        Button(
            onClick = { login() },
            enabled = idle && !automation.blocked.value,
            modifier = Modifier.fillMaxWidth().height(52.dp),
            shape = RoundedCornerShape(16.dp)
        ) { face(this) }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Sign Out appears only while isConnected is true.
            if (isConnected.value) Button(onClick = { signOut() }, enabled = idle) { Text("Sign Out", fontSize = 13.sp) }
            Button(onClick = { automation.launch { ping() } }, enabled = idle) { Text("Ping Gateway", fontSize = 13.sp) }
        }
        listOfNotNull(portalMessage.value, pingText.value).forEach { Text(it, color = AppColors.textSecondary, fontSize = 12.sp) }
        lastError.value?.let { Text(it, color = AppColors.offline, fontSize = 12.sp) }
        // Example: signal 3, no sign-in yet and 2 attempts give Signal 3/4 · 2 login attempts. %tT
        // renders the millisecond timestamp as hours:minutes:seconds.
        val details = listOfNotNull(
            "Signal ${signalLevel.value}/4".takeIf { signalLevel.value > 0 },
            "Signed in at %tT".format(lastSuccessTime.value).takeIf { lastSuccessTime.value > 0 },
            "${attemptCount.value} login attempts".takeIf { attemptCount.value > 0 }
        )
        // An empty details list draws no line at all.
        if (details.isNotEmpty()) Text(details.joinToString(" · "), color = AppColors.mutedText, fontSize = 11.sp)
    }
}
