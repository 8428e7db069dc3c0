/*
 * Performs a logout as one suspend call: it marks the dashboard busy, awaits the gateway result on
 * the IO dispatcher, then updates message, retry, token, analytics and a toast.
 */
package unnamed

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.withContext

// Runs the gateway logout on a background dispatcher and reflects the result in the dashboard state.
internal suspend fun LogoutCoroutine(
    sessionManager: GatewayClient,
    username: String,
    analytics: AnalyticsLogger,
    context: Context,
    isLoading: MutableState<Boolean>,
    actionState: MutableState<String?>,
    statusMessage: MutableState<String?>,
    showRetry: MutableState<Boolean>,
    sessionToken: MutableState<String?>
) {
    // Set before suspending so the UI shows the logout in progress while withContext waits.
    isLoading.value = true
    actionState.value = "logout"
    statusMessage.value = "Terminating campus session..."
    val result = withContext(IoDispatcher.dispatcher) {
        sessionManager.logout(username)
    }
    isLoading.value = false
    actionState.value = null
    val msg = result.message
    if (result.success) {
        showRetry.value = false; statusMessage.value = msg
        // The token is re-read from the client after logout rather than set to null here, so it
        // reflects whatever the session now holds.
        sessionToken.value = sessionManager.session.currentToken()
        sessionManager.setLoggedIn(false)
        analytics.logEvent("logout_success", username, 0L)
        Toast.makeText(context, "WiCanFi: Signed Out", Toast.LENGTH_SHORT).show()
    } else {
        // Any other failure code leaves showRetry as it was.
        if (result.code == "STILL_LIVE") showRetry.value = true
        else if (result.code == "NO_WIFI") showRetry.value = false
        statusMessage.value = msg
        analytics.logEvent("logout_failed", username, error = msg)
        Toast.makeText(context, "WiCanFi: $msg", Toast.LENGTH_LONG).show()
    }
}
