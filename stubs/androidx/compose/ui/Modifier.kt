// Stand-in for Compose UI's Modifier and Alignment (androidx.compose.ui). No layout: a modifier
// chain only records, on the node it is set on, what it shows (background, border, layer alpha
// and scale); alignments are names.
package androidx.compose.ui

import androidx.compose.runtime.Composer

/**
 * Lacks foldIn, foldOut, any and all, through which Compose walks a chain.
 */
interface Modifier {
    /** Records what this modifier shows into a node's attributes, in chain order. */
    fun recordOn(attrs: MutableMap<String, Any>) {}

    infix fun then(other: Modifier): Modifier = when {
        other === Modifier -> this
        this === Modifier -> other
        else -> CombinedModifier(this, other)
    }

    companion object : Modifier
}

private class CombinedModifier(private val outer: Modifier, private val inner: Modifier) : Modifier {
    override fun recordOn(attrs: MutableMap<String, Any>) {
        outer.recordOn(attrs)
        inner.recordOn(attrs)
    }
}

/** Adds a modifier that records through [record]. */
internal fun Modifier.recording(record: (MutableMap<String, Any>) -> Unit): Modifier = then(object : Modifier {
    override fun recordOn(attrs: MutableMap<String, Any>) = record(attrs)
})

/**
 * Aligns nothing: Compose's Alignment computes an offset from sizes and layout direction, while
 * these only print their names.
 */
abstract class Alignment {
    interface Horizontal
    interface Vertical

    private class Named(private val name: String) : Alignment(), Horizontal, Vertical {
        override fun toString() = name
    }

    companion object {
        val TopStart: Alignment = Named("TopStart")
        val Center: Alignment = Named("Center")
        val Top: Vertical = Named("Top")
        val CenterVertically: Vertical = Named("CenterVertically")
        val Start: Horizontal = Named("Start")
        val CenterHorizontally: Horizontal = Named("CenterHorizontally")
    }
}

object ComposedModifierKt {
    /** Modifiers need no materializing here: none is composed. */
    @JvmStatic
    fun materializeModifier(composer: Composer, modifier: Modifier): Modifier = modifier
}
