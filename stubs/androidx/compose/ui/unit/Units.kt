// Stand-in for Compose UI units (androidx.compose.ui.unit): Dp and TextUnit, and their
// Java-visible forms (a Dp's float, a TextUnit's packed long) under the decompiled names.
package androidx.compose.ui.unit

/**
 * A data class here, while Compose's Dp is an inline value class over the float.
 */
data class Dp(val value: Float) {
    companion object {
        /** Dp(value) as Java sees it: the float itself. */
        @JvmStatic
        fun constructor_impl(value: Float): Float = value
    }
}

val Int.dp: Dp get() = Dp(toFloat())
val Double.dp: Dp get() = Dp(toFloat())

/** A text size: the unit flag (sp) over the float's bits; 0 is unspecified. */
@JvmInline
value class TextUnit(val packed: Long) {
    companion object {
        val Unspecified = TextUnit(0L)
    }
}

private const val SP = 1L shl 32

val Int.sp: TextUnit get() = toDouble().sp
val Double.sp: TextUnit get() = TextUnit(SP or (toFloat().toRawBits().toLong() and 0xFFFFFFFFL))

object TextUnitKt {
    @JvmStatic
    fun getSp(value: Int): Long = value.sp.packed

    @JvmStatic
    fun getSp(value: Double): Long = value.sp.packed
}
