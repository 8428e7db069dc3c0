// Stand-in for Compose's runtime (androidx.compose.runtime), which no registry serves: composables
// run as plain functions and the Composer records what they emit as a tree of LayoutNodes. Slots
// that remember keeps live between passes, keyed by the emitting node and the call site (as the
// compiler plugin keys groups by source place); effects run on Dispatchers.Main; a Composition
// composes again on the main looper after any MutableState changes. No layout, no drawing.
package androidx.compose.runtime

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Composables run as plain calls into a global composer that rebuilds the whole node tree on each
 * pass, whereas Compose hands the composer into each call and skips unchanged ones.
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.TYPE, AnnotationTarget.PROPERTY_GETTER)
annotation class Composable

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.TYPE, AnnotationTarget.PROPERTY_GETTER)
annotation class ComposableTarget(val applier: String)

/** A remembered value told when it leaves the composition. */
interface RememberObserver {
    /**
     * Only onForgotten exists here; Compose's RememberObserver also has onRemembered and
     * onAbandoned.
     */
    fun onForgotten()
}

/** Gives the node that emitted calls go to. */
interface Applier<N> {
    val current: N
}

/** The composition locals in force where a node is emitted: the content colour. */
class CompositionLocalMap(val contentColor: Color)

/** Records one pass of a composition into a tree of [LayoutNode]s and keeps slots between passes. */
class Composer internal constructor(val context: Context) {
    private class Remembered(val keys: Array<out Any?>, val value: Any?)

    private val slots = HashMap<String, Any?>()
    private val used = HashSet<String>()
    private val keys = HashSet<String>()
    private var lastKeys: Set<String> = emptySet()
    private val occurrences = HashMap<String, Int>()
    private val stack = ArrayList<LayoutNode>()
    private var pendingSite = ""
    internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /** The tree the last pass recorded. */
    var root = LayoutNode("Root")
        private set

    /** Colour that Text and Icon take when given none (set by Surface and Button). */
    var contentColor = Color.Black
        private set

    private val current get() = stack[stack.lastIndex]

    /** False: the stand-in runs every composable again on each pass. */
    val skipping: Boolean get() = false

    /** Whether the current node is new in this pass (was not there in the previous one). */
    val inserting: Boolean get() = current.key !in lastKeys

    val applier: Applier<LayoutNode> = object : Applier<LayoutNode> {
        override val current get() = this@Composer.current
    }

    val currentCompositionLocalMap: CompositionLocalMap get() = CompositionLocalMap(contentColor)

    val compositeKeyHash: Int get() = current.key.hashCode()

    internal fun compose(content: () -> Unit) {
        root = LayoutNode("Root")
        stack.clear(); stack += root
        keys.clear(); keys += root.key
        used.clear(); occurrences.clear()
        val previous = active
        active = this
        try {
            content()
        } finally {
            active = previous
        }
        (slots.keys - used).forEach { forget(slots.remove(it)) }
        lastKeys = HashSet(keys)
    }

    internal fun dispose() {
        scope.cancel()
        slots.values.forEach(::forget)
        slots.clear()
    }

    private fun forget(slot: Any?) = ((slot as? Remembered)?.value as? RememberObserver)?.onForgotten()

    private fun occurrence(base: String): String {
        val n = occurrences[base] ?: 0
        occurrences[base] = n + 1
        return "$base#$n"
    }

    private fun push(node: LayoutNode, site: String) {
        node.key = occurrence("${current.key}/${node.kind}@$site")
        keys += node.key
        current.add(node)
        stack += node
    }

    /** Emits a node of [kind] under the current one, lets [setup] fill it, then composes [content] in it. */
    fun node(kind: String, modifier: Modifier, setup: LayoutNode.() -> Unit = {}, content: () -> Unit = {}) {
        val node = LayoutNode(kind)
        push(node, callSite())
        node.modifier = modifier
        node.setup()
        content()
        endNode()
    }

    /** Runs [block] with [color] as the content colour. */
    fun <T> withContentColor(color: Color, block: () -> T): T {
        val previous = contentColor
        contentColor = color
        try {
            return block()
        } finally {
            contentColor = previous
        }
    }

    /** Runs [block] with this composer as the current one. */
    fun <T> using(block: () -> T): T {
        val previous = active
        active = this
        try {
            return block()
        } finally {
            active = previous
        }
    }

    fun startReusableNode() {
        pendingSite = callSite()
    }

    fun <T> createNode(factory: () -> T) = push(factory() as LayoutNode, pendingSite)

    /** Stands where the node of the last pass stood: the stand-in builds it afresh. */
    fun useNode() = push(LayoutNode(), pendingSite)

    fun endNode() {
        stack.removeAt(stack.lastIndex)
    }

    /** Nothing to skip: [skipping] is never true. */
    fun skipToGroupEnd() {}

    /**
     * Runs at once on the current node, where Compose records the change and applies it after the
     * pass.
     */
    fun <V> apply(value: V, block: ComposeUiNode.(V) -> Unit) = current.block(value)

    /** The next slot of the current node, or [Empty] if it holds nothing yet. */
    fun rememberedValue(): Any? {
        val key = "${current.key}#${current.slotCursor++}"
        used += key
        return if (key in slots) slots[key] else Empty
    }

    /** Writes the slot just read, or when inserting the next one. */
    fun updateRememberedValue(value: Any?) {
        val key = "${current.key}#${if (inserting) current.slotCursor++ else current.slotCursor - 1}"
        used += key
        slots[key] = value
    }

    /** The value remembered at this call site under equal [keys], else [calculation]'s. */
    @Suppress("UNCHECKED_CAST")
    fun <T> remember(keys: Array<out Any?>, calculation: () -> T): T {
        val key = occurrence("${current.key}|${callSite()}")
        used += key
        val held = slots[key] as? Remembered
        if (held != null && held.keys.contentEquals(keys)) return held.value as T
        forget(held)
        return calculation().also { slots[key] = Remembered(arrayOf(*keys), it) }
    }

    companion object {
        /** What rememberedValue gives for a slot that holds nothing yet. */
        val Empty: Any = object {
            override fun toString() = "Empty"
        }

        internal var active: Composer? = null

        private val walker = StackWalker.getInstance()

        /** The first caller outside the stand-in: class, method and line. */
        private fun callSite(): String = walker.walk { frames ->
            frames.filter { !it.className.startsWith("androidx.") }.findFirst()
                .map { "${it.className}.${it.methodName}:${it.lineNumber}" }.orElse("?")
        }
    }
}

/** A composition hosted in [context]: composes [content] now, and again after each state change. */
class Composition(context: Context, private val content: () -> Unit) {
    val composer = Composer(context)
    private val handler = Handler(Looper.getMainLooper())
    private val pending = AtomicBoolean()
    @Volatile
    private var disposed = false
    private val render = Runnable {
        pending.set(false)
        if (!disposed) composer.compose(content)
    }
    /**
     * Any state change anywhere recomposes the whole content, where Compose recomposes only the
     * scopes that read the changed state, on the next frame.
     */
    private val observer: () -> Unit = {
        if (!disposed && pending.compareAndSet(false, true)) handler.post(render)
    }

    /** The tree of the last pass. */
    val root: LayoutNode get() = composer.root

    init {
        StateObservers.observers += observer
        try {
            composer.compose(content)
        } catch (e: Throwable) {
            dispose()
            throw e
        }
    }

    fun dispose() {
        disposed = true
        StateObservers.observers -= observer
        handler.removeCallbacks(render)
        composer.dispose()
    }
}

/**
 * Reads a global active composer, where Compose's compiler plugin passes the composer into each
 * composable.
 */
val currentComposer: Composer
    get() = Composer.active ?: error("Not composing: composables run inside setContent")

@Composable
fun <T> remember(vararg keys: Any?, calculation: () -> T): T = currentComposer.remember(keys, calculation)

private class RememberedScope(override val coroutineContext: CoroutineContext) : CoroutineScope, RememberObserver {
    override fun onForgotten() = cancel()
}

/** A scope on Dispatchers.Main that is cancelled when its call leaves the composition. */
@Composable
fun rememberCoroutineScope(): CoroutineScope {
    val composer = currentComposer
    return composer.remember(emptyArray()) {
        RememberedScope(composer.scope.coroutineContext + Job(composer.scope.coroutineContext[Job]))
    }
}

private class EffectJob(val job: Job) : RememberObserver {
    override fun onForgotten() = job.cancel()
}

/** Launches [block] on Dispatchers.Main once, and again (cancelling the last) when [keys] change. */
@Composable
fun LaunchedEffect(vararg keys: Any?, block: suspend CoroutineScope.() -> Unit) {
    // Launches during the pass, before the tree is finished, where Compose launches the effect
    // only after the composition is applied.
    val composer = currentComposer
    composer.remember(keys) { EffectJob(composer.scope.launch(block = block)) }
}
