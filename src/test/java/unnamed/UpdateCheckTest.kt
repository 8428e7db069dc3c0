/*
 * Exercises the update check against a local test server that publishes a version with release
 * notes and counts the checks it serves. The first test composes UpdateCardContent together with
 * UpdateNoticeComposable under Robolectric, taps Check, and reads the composition tree to see
 * whether the card keeps the installed version or announces a newer one; it then runs LaunchAction
 * as the dashboard does at start. The second test calls StateLoader.load directly and checks that
 * it changes the state and the shown flag only when the server reports a version.
 */
package unnamed

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class UpdateCheckTest {
    private val server = StandInServer().start().useAsProxy()
    /**
     * Created after the server is set as proxy, since properties initialize in order, so its
     * requests reach the server.
     */
    private val provider = DeviceInfoProvider(RuntimeEnvironment.getApplication())

    @After
    fun stop() = server.stop()

    @Test
    fun cardCheckShowsTheNewVersionWithItsNoticeOrStaysOnTheInstalledOne() {
        val info = mutableStateOf<DeviceStatus?>(null)
        val checking = mutableStateOf(false)
        val dismissed = mutableStateOf(false)
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val activity = controller.get()
        activity.setContent {
            val scope = rememberCoroutineScope()
            Column {
                UpdateCardContent(remember { AutomationState(scope) }, provider, activity, "1.1", info, checking, dismissed)
                // The notice appears only for an available update not yet dismissed, driven by the
                // same state the card writes.
                info.value?.takeIf { it.available && !dismissed.value }?.let { UpdateNoticeComposable(it) }
            }
        }
        val looper = shadowOf(Looper.getMainLooper())
        // Runs pending main-looper work first so the tree reflects every recomposition.
        fun tree() = looper.idle().let { activity.composition!!.root }
        fun awaitCheck(checks: Int) {
            val end = System.currentTimeMillis() + 5000
            // Waits until the card is no longer checking and the server has served the given
            // number of checks, failing after five seconds; idling lets the check's result reach
            // the state.
            while (checking.value || server.updateChecks.get() < checks) assertTrue(System.currentTimeMillis() < end).also { Thread.sleep(5); looper.idle() }
        }

        server.publishedVersion = "1.1"
        val button = tree().find("Check")!!
        // The second tap comes while the first check runs (before the card shows it).
        assertTrue(button.click() && button.click())
        awaitCheck(1)
        // Two taps gave one check, so a tap while a check runs is ignored.
        assertEquals(1, server.updateChecks.get())
        assertNotNull(tree().find("Installed: v1.1 • Auto-Check Active"))
        // The published version equals the installed one, so no notice shows.
        assertNull(tree().find("Version 1.1"))

        server.publishedVersion = "1.2"
        server.publishedDetails = listOf("Faster login", "Fixes")
        tree().find("Check")!!.click()
        awaitCheck(2)
        val root = tree()
        assertNotNull(root.find("New version v1.2 ready!"))
        // The notice lists the version, then each detail behind a bullet, in order.
        assertEquals(listOf("Version 1.2", "• Faster login", "• Fixes"),
            root.find { it.kind == "Surface" }!!.findAll { it.kind == "Text" }.map { it.text })

        // The dashboard's own check at launch (LaunchTask) marks the card busy and fills it too.
        server.publishedVersion = "1.3"
        // Dismissed first; the notice is found again below, so the new result from LaunchAction
        // brings it back.
        dismissed.value = true
        // Runs on its own scope on Dispatchers.Main.immediate rather than on the composition's
        // scope.
        LaunchAction(AutomationState(CoroutineScope(Dispatchers.Main.immediate)), provider, activity, "1.1", checking, info, dismissed).invoke()
        awaitCheck(3)
        assertNotNull(tree().find("New version v1.3 ready!"))
        assertNotNull(tree().find("Version 1.3"))
        controller.destroy()
    }

    @Test
    fun stateLoaderTakesOnlyAVerifiedStatus() = runBlocking {
        val state = mutableStateOf(DeviceStatus())
        val shown = mutableStateOf(false)
        val loader = StateLoader(provider, state, shown)
        // Nothing published yet: the backend refuses.
        loader.load()
        // A refused check leaves the default status and shows nothing.
        assertEquals(DeviceStatus(), state.value)
        assertFalse(shown.value)

        server.publishedVersion = "1.10"
        server.publishedDetails = listOf("Fixes")
        loader.load()
        // The status holds availability, verification, the version and its notes, and shown turns
        // true.
        assertEquals(DeviceStatus(true, true, "1.10", listOf("Fixes")), state.value)
        assertTrue(shown.value)
    }
}
