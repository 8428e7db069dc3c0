/*
 * Wraps the dashboard's CoroutineScope so cards can launch work in it directly, and bundles the
 * Compose states that the auth card's button and rows read.
 */
package unnamed

import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.CoroutineScope

/**
 * The dashboard's coroutine scope as its cards hand it on: the update check and the gateway
 * automation are launched in it. It also holds the automation's states that the auth card's
 * button shows.
 */
class AutomationState(private val scope: CoroutineScope) : CoroutineScope {
    /**
     * Anything launched here runs in the wrapped scope's context and is cancelled with the
     * dashboard's scope.
     */
    override val coroutineContext get() = scope.coroutineContext

    /** The backend blocks this device: the button says so and the blocked row shows. */
    val blocked = mutableStateOf(false)

    /** A login runs (the auto-connect's or the button's). */
    val loggingIn = mutableStateOf(false)

    /** The gateway action that runs: "login", "logout" or null. */
    val action = mutableStateOf<String?>(null)

    /** The gateway answered the last status fetch or ping. */
    val gatewayReachable = mutableStateOf(false)

    /** The gateway refused a sign-out for now (STILL_LIVE): the button offers to re-authenticate. */
    val retry = mutableStateOf(false)
}
