/*
 * Loads the verified device state on the IO dispatcher and writes it to both Compose states only
 * when the result is verified; an unverified result leaves both states untouched.
 */
package unnamed

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.withContext

class StateLoader(
    private val repository: DeviceInfoProvider,
    private val state: MutableState<DeviceStatus>,
    private val verifiedState: MutableState<Boolean>
) {
    suspend fun load() {
        try {
            val res = withContext(IoDispatcher.dispatcher) { repository.fetchVerifiedState() }
            if (res.verified) {
                state.value = res
                verifiedState.writeDialogState(true)
            }
        } catch (_: Exception) {
            // Failures leave the state unchanged
        }
    }
}
