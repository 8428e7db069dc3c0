// Stand-in for Compose's SaveableStateRegistry (androidx.compose.runtime.saveable): the values
// registered providers hold, collected when state is saved.
package androidx.compose.runtime.saveable

/**
 * Only performSave here; Compose's registry also registers providers.
 */
interface SaveableStateRegistry {
    /** Each key with the values its providers hold now. */
    fun performSave(): Map<String, List<Any?>>
}
