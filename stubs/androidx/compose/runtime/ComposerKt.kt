// Stand-in for Compose runtime's Java-visible helpers (ComposerKt, ComposablesKt, Updater) under
// the names the decompiled callers use.
package androidx.compose.runtime

import androidx.compose.ui.node.ComposeUiNode

/**
 * Updater.set_impl applies its value on every pass, where Compose applies it only when inserting
 * or when the value changed.
 */
object ComposerKt {
    /** False: the stand-in has no composition tracer. */
    @JvmStatic
    fun isTraceInProgress(): Boolean = false

    @JvmStatic
    fun traceEventStart(key: Int, dirty1: Int, dirty2: Int, info: String) {}

    @JvmStatic
    fun traceEventEnd() {}
}

object ComposablesKt {
    @JvmStatic
    fun getCurrentCompositeKeyHash(composer: Composer, changed: Int): Int = composer.compositeKeyHash

    @JvmStatic
    fun invalidApplier(): Unit = throw IllegalStateException("Invalid applier")
}

object Updater {
    /** The updater of a node is its composer. */
    @JvmStatic
    fun constructor_impl(composer: Composer): Composer = composer

    /** Sets [value] on the current node through [block]. */
    @JvmStatic
    fun <T> set_impl(composer: Composer, value: T, block: ComposeUiNode.(T) -> Unit) = composer.apply(value, block)
}
