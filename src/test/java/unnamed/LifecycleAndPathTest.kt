/*
 * Checks, under Robolectric, that a LifecycleFragment added to an OwnerActivity reports lifecycle
 * events to the activity's registry only at SDK levels below 29 and clears its holder on destroy,
 * and that ConicPathIterator accepts a conic evaluation of 1 and rejects 2. runActivityOn fakes
 * Build.VERSION.SDK_INT for one full activity run and always restores the real value, so no later
 * test sees the faked level.
 */
package unnamed

import android.app.Activity
import android.graphics.Path
import android.os.Build
import androidx.lifecycle.*
import androidx.lifecycle.Lifecycle.State.RESUMED
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.util.ReflectionHelpers.setStaticField

class OwnerActivity : Activity(), LifecycleOwner {
    override val lifecycle = LifecycleEventRegistry(this)
}

@RunWith(RobolectricTestRunner::class)
class LifecycleAndPathTest {
    private val events = mutableListOf<String>()
    private val tracker = AppLifecycleTracker()

    private fun runActivityOn(sdk: Int) {
        val realSdk = Build.VERSION.SDK_INT
        // SDK_INT is a static field, so it is overwritten by reflection for the code under test to
        // read the faked level.
        setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        try {
            val activity = Robolectric.buildActivity(OwnerActivity::class.java).create()
            activity.get().lifecycle.addObserver(LifecycleEventObserver { _, e -> events += e.name })
            val fragment = LifecycleFragment().apply { lifecycleHolder = FontRequestHolder(tracker) }
            // commitNow adds the fragment at once, while the activity is only created, so the
            // fragment sees every later step.
            activity.get().fragmentManager.beginTransaction().add(fragment, "f").commitNow()
            activity.start().resume().pause().stop().destroy()
            assertNull(fragment.lifecycleHolder)
        } finally {
            setStaticField(Build.VERSION::class.java, "SDK_INT", realSdk)
        }
    }

    @Test fun fragmentDispatchesEachEventBelowApi29AndUpdatesTheTracker() {
        runActivityOn(28)
        assertEquals(listOf("ON_CREATE", "ON_START", "ON_RESUME", "ON_PAUSE", "ON_STOP", "ON_DESTROY"), events)
        // The tracker is shared across both runs; after the first it holds RESUMED with one start
        // and one resume, and has sent neither pause nor stop.
        assertEquals(listOf(RESUMED, 1, 1, false, false), tracker.run { listOf(lifecycle.currentState, startedCount, resumedCount, stopSent, pauseSent) })
        events.clear()
        runActivityOn(35)
        assertEquals(listOf<String>(), events)
        // At API 35 the registry got no events, yet both counts rose to 2, so the tracker is
        // updated on both paths.
        assertEquals(listOf(2, 2), listOf(tracker.startedCount, tracker.resumedCount))
    }

    @Test fun pathIteratorLoadsItsLibraryAndValidatesArguments() {
        // Only the constructor's argument check is under test; the iteration methods are never
        // called.
        class Iterator(conicEvaluation: Int) : ConicPathIterator(Path(), conicEvaluation, 0.25f) {
            override fun hasNext() = false
            override fun next(outPoints: FloatArray, offset: Int) = PathSegmentType.DONE
            override fun nextVerb(includeConics: Boolean) = 6
        }
        Iterator(1)
        assertEquals("conicEvaluation must be 0 or 1, was 2", assertThrows(IllegalArgumentException::class.java) { Iterator(2) }.message)
    }
}
