/*
 * Tests font loading through TypefaceCompat and FontRepository against a ContentProvider
 * registered under the "fonts" authority. FontProvider answers each query with one row whose
 * result code depends on the first selection argument, and serves font bytes copied from a raw
 * resource into a temp file. Its companion fields count queries and record the querying thread,
 * and a latch lets a test hold queries open so that requests pile up. Results come back through a
 * continuation-backed callback that records either the typeface or the failure message.
 */
package unnamed

import android.content.*
import android.content.pm.*
import android.database.MatrixCursor
import android.graphics.FontFamily
import android.net.Uri
import android.os.*
import androidx.compose.ui.text.font.`AndroidFontLoader_androidKt$loadAsync$2$1` as FontCallback
import com.wicanfi.app.R
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.util.concurrent.CountDownLatch
import kotlin.coroutines.*

/** Font provider: result_code 2 for "gone", else the placeholder font. */
class FontProvider : ContentProvider() {
    // Companion state is static and outlives each test; init resets queries, but gate and thread
    // keep their last values. A count of zero makes await return at once.
    companion object { var queries = 0; var gate = CountDownLatch(0); var thread: Thread? = null }
    override fun onCreate() = true
    override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
        MatrixCursor(arrayOf("_id", "result_code")).apply {
            gate.await(); queries++; thread = Thread.currentThread()
            // Selection args must be non-null; "gone" gets result code 2 and any other query gets
            // 0.
            addRow(arrayOf(1, if (a!![0] == "gone") 2 else 0))
        }
    override fun openFile(u: Uri, m: String): ParcelFileDescriptor = File.createTempFile("font", "").run {
        // Each open writes a fresh temp file from the placeholder resource, deleted when the JVM
        // exits.
        deleteOnExit(); writeBytes(context!!.resources.openRawResource(R.font.placeholder).readBytes())
        ParcelFileDescriptor.open(this, ParcelFileDescriptor.MODE_READ_ONLY)
    }
    override fun getType(u: Uri) = null
    override fun insert(u: Uri, v: ContentValues?) = null
    override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
    override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class FontsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val results = mutableListOf<Any?>()
    /**
     * A getter, so each use builds a new callback; all of them append to the same results list.
     */
    private val callback get() = FontCallback(Continuation(EmptyCoroutineContext) { results += it.exceptionOrNull()?.message ?: it.getOrNull() })
    /**
     * A null cb leaves the return value as the only result; the default attaches a fresh recording
     * callback.
     */
    private fun load(info: FontInfo, name: String, cb: FontCallback? = callback) =
        TypefaceCompat.loadFont(context, info, context.resources, R.font.placeholder, name, 0, cb)
    private fun family(query: String, fallback: String? = null) =
        FontFamilyRequest(null, FallbackFont("fonts", query), fallback?.let { FallbackFont("fonts", it) })

    /**
     * Registering in init gives each test its own provider under the same authority, and the query
     * count starts from zero.
     */
    init { Robolectric.setupContentProvider(FontProvider::class.java, "fonts"); FontProvider.queries = 0 }

    @Test fun systemAndResourceFontsLoadOrReportAndCacheByKey() {
        val key = TypefaceCompat.createCacheKey(context.resources, R.font.placeholder, "Res", 0)
        // The key joins the package, the name, a 0, the resource id and the style with hyphens.
        assertEquals("com.wicanfi.app-Res-0-${R.font.placeholder}-0", key)
        val serif = load(FontFamilyRequest("serif", null, null), "Serif")
        val font = load(ResourceFontRequest(R.font.placeholder), "Res")!!
        // A string resource is not a font, so loading returns null and the callback reports reason
        // -3.
        assertNull(load(ResourceFontRequest(R.string.app_name), "Bad"))
        // The cache is static, so keys from the downloadable test's "A" family are filtered out
        // before comparing.
        assertEquals(mapOf(key to font), TypefaceCompat.sFontCache.snapshot().filterKeys { "-A-" !in it })
        // Callbacks are posted to the main looper, so results fill only after it idles.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(serif, font, "Unable to load font (reason=-3)"), results)
    }

    @Test fun downloadableFontsLoadBlockingOrAsyncAndShareOneFetch() {
        val typeface = load(family("a"), "A", null)!!
        assertSame(typeface, load(family("a"), "A", null))
        assertSame(typeface, load(family("a"), "A"))
        assertThrows(IllegalArgumentException::class.java) { load(family("a", "b"), "F", null) }
        // Three loads of the same family, two with a callback and one without, cost a single
        // provider query.
        assertEquals(1, FontProvider.queries)

        // With the gate shut, provider queries block, so both "gone" requests are in flight
        // together and return null at once.
        FontProvider.gate = CountDownLatch(1)
        assertNull(load(family("gone", "b"), "G"))
        assertNull(load(family("gone", "b"), "G"))
        assertNull(load(FontFamilyRequest(null, FallbackFont("nowhere", "x"), null), "N"))
        FontProvider.gate.countDown()
        // Waits on an empty task submitted after the loads before draining the callbacks.
        FontRepository.executor.submit {}.get()
        shadowOf(Looper.getMainLooper()).idle()
        // The second "gone" request adds no query, and the "nowhere" authority has no provider to
        // query.
        assertEquals(3, FontProvider.queries)
        val shared = FontRepository.typefaceCache["fonts-gone;fonts-b"]
        // Both "G" callbacks receive the same cached typeface, and the missing provider reports
        // reason -1.
        assertEquals(listOf(typeface, shared, shared, "Unable to load font (reason=-1)"), results)
    }

    @Test fun reflectiveFactoryBuildsFromPlatformFamilies() {
        val factory = ReflectiveTypefaceFactory()
        // createMethod is found reflectively and takes four parameters.
        assertEquals(4, factory.createMethod.parameterCount)
        assertNotNull(factory.createFamilyTypeface(FontFamily()))
        assertThrows(NoSuchMethodException::class.java) { factory.findCreateFromFamiliesMethod(String::class.java) }
    }

    private fun emojiReport(n: Int): ShadowLog.LogItem {
        EmojiStartup(context, 0).run()
        // Startup logs from another thread, so the log is polled up to 200 times, 10 ms apart.
        repeat(200) { ShadowLog.getLogsForTag("EmojiStartup").getOrNull(n)?.let { return it }; Thread.sleep(10) }
        throw AssertionError("no emoji font report")
    }

    @Test fun emojiStartLoadsOnABackgroundThreadAndReportsFailures() {
        // With no resolve info for the emoji intent, the first report is a failure.
        assertEquals("EmojiCompat font provider not available on this device.", emojiReport(0).throwable.message)
        val provider = ResolveInfo().apply { providerInfo = ProviderInfo().apply { authority = "fonts" } }
        // A resolve info pointing at the "fonts" authority lets the second run find a provider.
        shadowOf(context.packageManager).addResolveInfoForIntent(Intent("androidx.content.action.LOAD_EMOJI_FONT"), provider)
        assertTrue(emojiReport(1).msg.startsWith("Emoji font loaded: "))
        assertNotSame(Thread.currentThread(), FontProvider.thread)
    }
}
