// Stand-in for Compose UI's node (androidx.compose.ui.node): the recorded tree. Each node keeps
// its kind, text, icon, enabled state, click or check handler, and the colours it shows; the
// tree prints as indented text and tests and the launcher find and click through it.
package androidx.compose.ui.node

import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasurePolicy
import unnamed.NodeFactory

/**
 * An abstract class here, whereas in Compose UI ComposeUiNode is an internal interface.
 */
abstract class ComposeUiNode {
    abstract var measurePolicy: MeasurePolicy?
    abstract var modifier: Modifier
    abstract var compositeKeyHash: Int
    abstract var compositionLocalMap: CompositionLocalMap?

    companion object {
        /** Makes a node (the callers name the factory type NodeFactory). */
        val Constructor: NodeFactory = NodeFactory { LayoutNode() }
        val SetMeasurePolicy: ComposeUiNode.(MeasurePolicy) -> Unit = { measurePolicy = it }
        val SetResolvedCompositionLocals: ComposeUiNode.(CompositionLocalMap) -> Unit = { compositionLocalMap = it }
        val SetCompositeKeyHash: ComposeUiNode.(Int) -> Unit = { compositeKeyHash = it }
        val SetModifier: ComposeUiNode.(Modifier) -> Unit = { modifier = it }
    }
}

class LayoutNode(var kind: String = "Layout") : ComposeUiNode() {
    var parent: LayoutNode? = null
        private set
    val children = ArrayList<LayoutNode>()
    internal var key = ""
    internal var slotCursor = 0

    var text: String? = null
    /** Icon name, or the drawable's name for an image. */
    var icon: String? = null
    var contentDescription: String? = null
    var enabled = true
    var checked: Boolean? = null
    var onClick: (() -> Any?)? = null
    var onCheckedChange: ((Boolean) -> Unit)? = null
    /** Colours and other shown values by name: color, tint, background, border, containerColor... */
    val attrs = LinkedHashMap<String, Any>()

    /** A layout's policy names its kind (Row, Column). */
    override var measurePolicy: MeasurePolicy? = null
        set(value) {
            field = value
            value?.let { kind = it.layout }
        }

    /** Setting a modifier records what it shows on this node. */
    override var modifier: Modifier = Modifier
        set(value) {
            field = value
            value.recordOn(attrs)
        }
    override var compositeKeyHash = 0
    override var compositionLocalMap: CompositionLocalMap? = null

    internal fun add(child: LayoutNode) {
        child.parent = this
        children += child
    }

    /** This node and all below it, depth first. */
    fun all(): Sequence<LayoutNode> = sequence {
        yield(this@LayoutNode)
        children.forEach { yieldAll(it.all()) }
    }

    fun find(predicate: (LayoutNode) -> Boolean): LayoutNode? = all().firstOrNull(predicate)

    fun findAll(predicate: (LayoutNode) -> Boolean): List<LayoutNode> = all().filter(predicate).toList()

    /** The first node showing [text]. */
    fun find(text: String): LayoutNode? = find { it.text == text }

    /**
     * Clicks the nearest clickable node from here up: runs its onClick, or toggles a switch
     * through onCheckedChange. A disabled one does nothing. Returns whether a handler ran.
     */
    fun click(): Boolean {
        var node: LayoutNode? = this
        while (node != null && node.onClick == null && node.onCheckedChange == null) node = node.parent
        if (node == null || !node.enabled) return false
        val onClick = node.onClick
        // A switch whose checked is null counts as off, so its handler is given true.
        if (onClick != null) onClick() else node.onCheckedChange!!(node.checked != true)
        return true
    }

    /** The subtree as indented text, a node a line. */
    fun print(): String = StringBuilder().also { print(it, 0) }.toString()

    private fun print(out: StringBuilder, depth: Int) {
        out.append("  ".repeat(depth)).append(kind)
        text?.let { out.append(" \"").append(it).append('"') }
        icon?.let { out.append(" icon=").append(it) }
        contentDescription?.let { out.append(" description=\"").append(it).append('"') }
        checked?.let { out.append(" checked=").append(it) }
        if (!enabled) out.append(" disabled")
        attrs.forEach { (name, value) -> out.append(' ').append(name).append('=').append(value) }
        out.append('\n')
        children.forEach { it.print(out, depth + 1) }
    }

    override fun toString() = print()
}
