/*
 * Queries ping reachability and Wi-Fi login status on the IO dispatcher, copies the result into
 * Compose state, logs a ping event, and picks one status message by priority.
 */
package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import androidx.compose.runtime.MutableState

/**
 * Nothing is caught, so an IO failure propagates to the caller, but the finally still clears
 * isBusy.
 */
internal suspend fun ChannelFactory.pingGateway(pingClient: AnalyticsLogger, authService: GatewayClient, statusText: MutableState<String?>, pingReachable: MutableState<Boolean>, isReachable: MutableState<Boolean>, isNonCampus: MutableState<Boolean>, isWifi: MutableState<Boolean>, latency: MutableState<Long>, gatewayAddress: MutableState<String>, isAuthenticated: MutableState<Boolean>, credentials: CredentialStore, statusMessage: MutableState<String?>, isBusy: MutableState<Boolean>) = try {
    statusText.value = "Pinging gateway..."; pingReachable.value = withContext(Dispatchers.IO) { pingClient.isReachable() }
    // The gateway address falls back to the configured setting, and a failure reason is logged
    // only when the gateway is unreachable.
    val status = withContext(Dispatchers.IO) { authService.getWifiStatus() }; isReachable.value = status.reachable; isNonCampus.value = status.isNonCampus; isWifi.value = status.isWifi; latency.value = status.latency; statusText.value = status.statusText; gatewayAddress.value = status.gatewayAddress ?: authService.settings.gatewayAddress(); pingClient.logEvent("gateway_ping", latencyMs = status.latency, failureReason = if (!status.reachable) "GATEWAY_UNREACHABLE" else null)
    when {
        // The first match wins, so authentication overrides the non-campus flag set above, and an
        // empty username falls back to the stored one.
        status.isAuthenticated -> { isAuthenticated.value = true; isNonCampus.value = false; statusMessage.value = "Authenticated as " + status.username.ifEmpty { credentials.storedUsername() } }
        status.isNonCampus -> { isAuthenticated.value = false; statusMessage.value = "Non-campus Wi-Fi. Automation standby." }
        status.reachable -> { isAuthenticated.value = false; statusMessage.value = "Ready to authenticate" }
        else -> { isAuthenticated.value = false; statusMessage.value = "Offline" }
    }; Unit
} finally { isBusy.value = false }
