/*
 * While enabled, sends a keep-alive every 35 seconds for the current network's username, falling
 * back to the stored credential.
 */
package unnamed

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

private const val KEEP_ALIVE_INTERVAL_MS = 35000L

class PeriodicConnectLoop(
    private val connectionChecker: CredentialStore,
    private val wifiRepo: WifiLoginAutomator,
    private val enabledState: MutableState<Boolean>,
    private val currentNetwork: MutableState<Credential?>,
) {
    suspend fun run() {
        while (enabledState.value) {
            delay(KEEP_ALIVE_INTERVAL_MS)
            // Rechecks after the wait, so turning the loop off during the delay skips the send.
            if (!enabledState.value) return
            val credential = currentNetwork.value ?: connectionChecker.currentCredential()
            val username = credential?.username
            // Null or blank usernames skip the send but keep looping.
            if (username != null && username.isNotBlank()) {
                withContext(Dispatchers.IO) {
                    wifiRepo.keepAlive(username)
                }
            }
        }
    }
}
