package unnamed

import kotlinx.coroutines.CoroutineScope

/**
 * The dashboard's coroutine scope as its cards hand it on: the update check and the gateway
 * automation are launched in it.
 */
class AutomationState(private val scope: CoroutineScope) : CoroutineScope2 {
    override val coroutineContext get() = scope.coroutineContext
}
