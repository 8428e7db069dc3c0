// Stand-in for androidx.activity's ComponentActivity, which no registry serves: a plain
// android.app.Activity that hosts a composition (setContent in androidx.activity.compose), with
// the members ActivityTask and SavedStateProviderAdapter call, and the back callbacks the back
// handlers register (a back press none takes runs the app's ActivityTask, kind 1).
package androidx.activity

import android.app.Activity
import android.os.Bundle
import androidx.compose.runtime.Composition

open class ComponentActivity : Activity() {
    /** The composition setContent hosts; its tree is what the activity shows. */
    var composition: Composition? = null
        internal set

    /**
     * The library's ComponentActivity keeps no composition; there setContent installs a
     * ComposeView, while here the composition sits in a field and is disposed on destroy.
     */
    override fun onDestroy() {
        composition?.dispose()
        composition = null
        super.onDestroy()
    }

    /** A back callback of a composable; the newest enabled one takes a back press. */
    class BackCallback(var enabled: Boolean, var onBack: () -> Unit)

    val backCallbacks = ArrayList<BackCallback>()

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        backCallbacks.lastOrNull { it.enabled }?.onBack?.invoke() ?: unnamed.ActivityTask(this, 1).run()
    }

    /** Asks for the options menu to be built again. */
    open fun invalidateMenu() = invalidateOptionsMenu()

    @Suppress("DEPRECATION")
    private fun activityBackPressed() = super.onBackPressed()

    private fun savedState() = Bundle().also { onSaveInstanceState(it) }

    companion object {
        /** Activity's own back handling, past any override. */
        @JvmStatic
        fun `access$onBackPressed$s1027565324`(activity: ComponentActivity) = activity.activityBackPressed()

        /** The state the activity saves (what onSaveInstanceState writes). */
        @JvmStatic
        fun saveState(activity: ComponentActivity): Bundle = activity.savedState()
    }
}
