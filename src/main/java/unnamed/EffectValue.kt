/*
 * A mutable flag beside a nullable slot for a no-argument listener, which is also a node factory.
 */
package unnamed

/** A flag with a listener told after each change. */
open class EffectValue {
    @JvmField var flag: Boolean = false
    @JvmField var onChange: Callback0? = null
}

/** The flag an effect sets. */
open class EffectHandle : EffectValue()

/** A listener of no arguments. */
interface Callback0 : NodeFactory
