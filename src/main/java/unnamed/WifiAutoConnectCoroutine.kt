/*
 * Runs the startup connection check: it logs the app opening, fetches gateway status while a
 * blocked check runs alongside, and copies the status into the UI states. It then takes one branch
 * in order: already authenticated, non-campus network, or, when the gateway is reachable and an
 * unblocked credential is ready, an automatic login whose result sets the connection state and
 * status text. Every path ends by launching stateLoader.load in the class's own scope without
 * waiting for it.
 */
package unnamed

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

class WifiAutoConnectCoroutine(
    private val analytics: AnalyticsLogger,
    private val wifiRepository: WifiLoginAutomator,
    private val credentialStore: CredentialStore,
    private val scope: CoroutineScope,
    private val credentialState: MutableState<Credential?>,
    private val blockedState: MutableState<Boolean>,
    private val reachableState: MutableState<Boolean?>,
    private val nonCampusState: MutableState<Boolean?>,
    private val captivePortalState: MutableState<Boolean?>,
    private val pingState: MutableState<Long?>,
    private val signalState: MutableState<Int?>,
    private val ssidState: MutableState<String?>,
    private val connectedState: MutableState<Boolean>,
    private val statusText: MutableState<String>,
    private val autoConnectRequested: MutableState<Boolean>,
    private val actionState: MutableState<String?>,
    private val stateLoader: StateLoader,
    private val followUpState: MutableState<*>,
    private val followUpResult: MutableState<*>,
) {
    suspend fun run(coroutineScope: CoroutineScope) {
        analytics.log("app_opened", credentialState.value?.username)
        // Started before the status fetch so both calls overlap.
        val blockedCheck = coroutineScope.async { analytics.fetchBlocked() }

        val status = withContext(Dispatchers.IO) {
            wifiRepository.fetchStatus()
        }

        // Falls back to the cached flag when the check does not finish within 800 ms
        val blocked = withTimeoutOrNull(800L) { blockedCheck.await() }
        // A timeout or a null result both fall back to the cached flag.
        blockedState.value = blocked ?: analytics.prefs.getBoolean("cached_blocked", false)

        reachableState.value = status.reachable
        nonCampusState.value = status.nonCampus
        captivePortalState.value = status.captivePortal
        pingState.value = status.latency
        signalState.value = status.signal
        ssidState.value = status.ssid ?: wifiRepository.config.defaultSsid()

        // An error code is sent only when the gateway was unreachable.
        analytics.log(
            "gateway_ping",
            latencyMs = status.latency,
            errorCode = if (status.reachable) null else "GATEWAY_UNREACHABLE",
        )

        if (status.authenticated) {
            connectedState.value = true
            nonCampusState.value = false
            // An empty user name from the status falls back to the stored username.
            statusText.value = "Authenticated as ${status.user.ifEmpty { credentialStore.username() }}"
            wifiRepository.setEnabled(true)
        } else if (status.nonCampus) {
            connectedState.value = false
            statusText.value = "Non-campus Wi-Fi. Automation standby."
        } else if (status.reachable && credentialState.value != null && credentialStore.isReady() && !blockedState.value) {
            // The state is read again and null-checked, since the earlier condition read it
            // separately.
            val availableCredential = credentialState.value
            if (availableCredential != null) {
                autoConnectRequested.value = true
                actionState.value = "login"
                statusText.value = "Auto-connecting to campus Wi-Fi..."

                val result = withContext(Dispatchers.IO) {
                    wifiRepository.login(availableCredential.username, availableCredential.password)
                }

                // A failed result still counts as connected when its message contains any of the
                // three phrases in any case, such as "Already logged in".
                val isConnected = result.success ||
                    result.message.contains("signed in as", ignoreCase = true) ||
                    result.message.contains("already logged in", ignoreCase = true) ||
                    result.message.contains("authenticated as", ignoreCase = true)

                connectedState.value = isConnected
                statusText.value = if (isConnected) {
                    "Authenticated as ${availableCredential.username}"
                } else {
                    result.message
                }
                // Both flags are cleared whether or not the login succeeded.
                autoConnectRequested.value = false
                actionState.value = null

                if (isConnected) {
                    wifiRepository.setEnabled(true)
                    analytics.logLogin(availableCredential.username, result.data)
                }
            }
        }

        // Uses the class's scope rather than the parameter, so run returns without waiting for the
        // load.
        scope.launch {
            stateLoader.load()
        }
    }
}
