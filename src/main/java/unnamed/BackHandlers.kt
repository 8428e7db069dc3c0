/*
 * Adapts Compose back handling to the hosting ComponentActivity's list of back callbacks.
 * backCallback remembers one BackRegistration per call site, which adds its callback when created
 * and removes it when forgotten. Each recomposition updates the callback's enabled flag and
 * onBack. BackHandlers calls onBack directly, while PredictiveBackHandlers launches it as a
 * suspend call.
 */
package unnamed

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composer
import androidx.compose.runtime.RememberObserver
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.launch

/** Registers a back callback with the hosting activity while the call stays in the composition. */
private class BackRegistration(val activity: ComponentActivity) : RememberObserver {
    /**
     * The callback is added as soon as the registration is created, before backCallback sets its
     * handler.
     */
    val callback = ComponentActivity.BackCallback(true) {}.also { activity.backCallbacks += it }
    override fun onForgotten() {
        activity.backCallbacks -= callback
    }
}

private fun Composer.backCallback(enabled: Boolean, defaults: Int, onBack: () -> Unit) {
    // The composer's context is cast, so the composition must be hosted by a ComponentActivity.
    val registration = remember(emptyArray()) { BackRegistration(context as ComponentActivity) }
    // Bit 0 of defaults forces the callback on. With defaults 1 and enabled false it is still
    // enabled; with defaults 0 it follows enabled.
    registration.callback.enabled = defaults and 1 != 0 || enabled
    // Replaced on every recomposition, so a press runs the latest lambda.
    registration.callback.onBack = onBack
}

/** BackHandler as the decompiled callers name it: while enabled, a back press calls onBack. */
object BackHandlers {
    @JvmStatic
    fun BackHandler(enabled: Boolean, onBack: NodeFactory, composer: Composer, changed: Int, defaults: Int) =
        composer.backCallback(enabled, defaults) { onBack.invoke() }
}

/**
 * PredictiveBackHandler as the decompiled callers name it: while enabled, a back press runs the
 * suspending onBack on the composition's scope with the flow of back progress (a plain press has
 * no progress events, so the flow completes at once).
 */
object PredictiveBackHandlers {
    @JvmStatic
    fun PredictiveBackHandler(enabled: Boolean, onBack: ComposableFunction, composer: Composer, changed: Int, defaults: Int) =
        composer.backCallback(enabled, defaults) {
            composer.scope.launch {
                // The continuation goes straight to onBack with an empty flow; if onBack finishes
                // without suspending, the launch ends at once.
                suspendCoroutineUninterceptedOrReturn<Any?> { onBack.invoke(emptyFlow<Any?>(), it) }
            }
        }
}
