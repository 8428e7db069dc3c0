/*
 * Robolectric tests for ActivityTask, ComposableBackHandlerLambda and SavedStateProviderAdapter.
 * The FailingBack shadow replaces Activity.onBackPressed for every test in the class and throws
 * whatever the shared failure field holds. A test can therefore make the platform's back press
 * fail with an exception it chooses. Tests that set failure put it back to null at their end,
 * because the field lives in the companion and outlasts each test.
 */
package unnamed

import android.app.Activity
import android.os.Looper.getMainLooper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.saveable.SaveableStateRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowActivity

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ActivityPartsTest.FailingBack::class])
class ActivityPartsTest {
    /** The platform's back press failing as it does after state loss or without a fragment host. */
    @Implements(Activity::class)
    class FailingBack : ShadowActivity() {
        @Implementation
        override fun onBackPressed() = failure?.let { throw it } ?: super.onBackPressed()
    }

    class Host : ComponentActivity() {
        /**
         * Counts calls to invalidateOptionsMenu instead of running them, so the test can observe
         * the effect of ActivityTask's first mode.
         */
        var menuInvalidations = 0
        override fun invalidateOptionsMenu() { menuInvalidations++ }
    }

    private fun host() = Robolectric.buildActivity(Host::class.java).setup().get()

    @Test
    fun taskInvalidatesMenuOrPressesBackSwallowingOnlyTheKnownFailures() {
        val activity = host()
        // As the two asserts show, second argument 0 invalidates the options menu and 1 presses
        // back.
        ActivityTask(activity, 0).run()
        assertEquals(1, activity.menuInvalidations)
        ActivityTask(activity, 1).run()
        assertTrue(activity.isFinishing)
        // The next two failures are swallowed by ActivityTask: run returns normally although the
        // back press threw.
        failure = IllegalStateException("Can not perform this action after onSaveInstanceState")
        ActivityTask(host(), 1).run()
        failure = NullPointerException("Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")
        ActivityTask(host(), 1).run()
        failure = IllegalStateException("Can not perform this action")
        // A message that is only part of the known one is not swallowed: the very same exception
        // instance propagates out of run.
        assertTrue(runCatching { ActivityTask(host(), 1).run() }.exceptionOrNull() === failure)
        failure = null
    }

    @Test
    fun backHandlersTakeTheBackPressWhileEnabled() {
        val activity = host()
        val calls = mutableListOf<String>()
        // Each fake callback records its name, so the list shows which one took each back press
        // and in what order.
        val onBack = object : NodeFactory { override fun invoke(): Any { calls += "back"; return Unit } }
        val onPredictiveBack = object : ComposableFunction {
            override fun invoke(p0: Any?, p1: Any?): Any { calls += "predictive"; return Unit }
        }
        activity.setContent {
            // The last argument selects the kind of callback: 0 takes a no-argument callback and 1
            // a two-argument one. Both handlers are enabled here.
            ComposableBackHandlerLambda(true, onBack, 0, 0, 0).invoke(currentComposer, 0)
            ComposableBackHandlerLambda(true, onPredictiveBack, 0, 0, 1).invoke(currentComposer, 0)
        }
        // The dispatcher gives the press to the most recently added enabled handler, so predictive
        // is recorded first.
        activity.onBackPressed()
        // Runs the main looper's pending work before the content is replaced.
        shadowOf(getMainLooper()).idle()
        activity.setContent { ComposableBackHandlerLambda(true, onBack, 0, 0, 0).invoke(currentComposer, 0) }
        activity.onBackPressed()
        assertEquals(listOf("predictive", "back"), calls)
        assertFalse(activity.isFinishing)
        // A disabled handler lets the press through: nothing more is recorded, and the activity
        // finishes.
        activity.setContent { ComposableBackHandlerLambda(false, onBack, 0, 0, 0).invoke(currentComposer, 0) }
        activity.onBackPressed()
        assertEquals(2, calls.size)
        assertTrue(activity.isFinishing)
        // No handler, after state loss: the fallback is ActivityTask's, which swallows the known failure.
        failure = IllegalStateException("Can not perform this action after onSaveInstanceState")
        // A fresh activity, since the earlier one is already finishing.
        host().onBackPressed()
        failure = null
    }

    @Test
    fun savedStateComesFromTheActivityOrTheRegistry() {
        // Mode 0 reads the activity's own saved state, which includes the view hierarchy entry.
        assertTrue(SavedStateProviderAdapter(host(), 0).savedState.containsKey("android:viewHierarchyState"))
        val registry = object : SaveableStateRegistry {
            override fun performSave() = mapOf("scroll" to listOf<Any?>(3, "top"))
        }
        // Mode 1 reads the registry's performSave. The list comes back as an ArrayList under the
        // same key, read with getSerializable.
        assertEquals(arrayListOf(3, "top"), SavedStateProviderAdapter(registry, 1).savedState.getSerializable("scroll"))
    }

    companion object {
        /**
         * Read by FailingBack on every back press; null lets the real back press run.
         */
        var failure: RuntimeException? = null
    }
}
