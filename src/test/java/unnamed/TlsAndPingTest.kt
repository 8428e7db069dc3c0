/*
 * Tests three pieces of networking code directly, without Robolectric. CertificateListProvider
 * returns a chain unchanged when its CertificateChecker has no cleaner and cleans it otherwise,
 * whether given a plain list or a handshake's chain with a server address. PingTask's pings and
 * stream resets are written into a Pipe, whose other end the test parses frame by frame to see
 * what was sent. ConscryptUtil's version rule is checked against the real Conscrypt and against
 * version files loaded in isolated class loaders.
 */
package unnamed

import java.io.File
import java.net.SocketTimeoutException
import java.net.URLClassLoader
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.concurrent.TimeUnit
import okhttp3.CipherSuite
import okhttp3.Handshake
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.TlsVersion
import okhttp3.internal.http2.ErrorCode
import okhttp3.internal.tls.CertificateChainCleaner
import okio.Pipe
import okio.buffer
import org.conscrypt.Conscrypt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class TlsAndPingTest {
    /**
     * One parseable certificate, used twice over to make a two-entry chain.
     */
    private val cert = CertificateFactory.getInstance("X.509").generateCertificate(
        """-----BEGIN CERTIFICATE-----
MIIBADCBqAIBATAKBggqhkjOPQQDAjAMMQowCAYDVQQDDAFhMCAXDTI2MTIxNTE3
NTEwOFoYDzIxMjYxMTIxMTc1MTA4WjAMMQowCAYDVQQDDAFhMFkwEwYHKoZIzj0C
AQYIKoZIzj0DAQcDQgAEzMyKLFiuOotG1dYC4Km39ztpWvTvNHAGzrGtJNErY8Zv
by52Vc8kBNj7fDUNsOM5eIew619QXpeqUblEmEwV4TAKBggqhkjOPQQDAgNHADBE
AiB8hkmBuP7a2VAd42FrCWiXHJBY4zPW6wPIX9SpReucVwIgaZuhxYoscoVSm95m
LYOwSGNGSSbCn3igEoBZREy0A1g=
-----END CERTIFICATE-----""".byteInputStream(),
    ) as X509Certificate

    @Test
    fun certificateListIsFilteredOnlyWithAFilterAndChainPathNeedsOne() {
        val chain = listOf(cert, cert)
        val noFilter = CertificateChecker(null)
        val filter = CertificateChecker(CertificateChainCleaner.get(cert))
        assertEquals(chain, CertificateListProvider(noFilter, chain, "a", 0)())
        // The cleaner built from this certificate reduces the duplicated chain to a single entry.
        assertEquals(listOf(cert), CertificateListProvider(filter, chain, "a", 0)())
        val handshake = CertificateChain(Handshake.get(TlsVersion.TLS_1_3, CipherSuite.TLS_AES_128_GCM_SHA256, chain, listOf()))
        val server = ServerAddress("https://a.test/".toHttpUrl())
        assertEquals(listOf(cert), CertificateListProvider(filter, handshake, server, 1)())
        // Without a cleaner the handshake form fails with a NullPointerException, which the test
        // pins down.
        assertThrows(NullPointerException::class.java) { CertificateListProvider(noFilter, handshake, server, 1)() }
    }

    @Test(timeout = 10_000)
    fun pingSentOnlyWhenEveryEarlierOneWasAnsweredAndTimeoutThrows() {
        // A 64 KiB buffer (1 shl 16 = 65536) holds every frame written here, so writes never block
        // the single test thread.
        val pipe = Pipe(1 shl 16)
        val connection = Http2Connection("c", pipe.sink.buffer())
        val wire = pipe.source.buffer()
        // The next n frames, sorted: a PING by its type, a RST_STREAM with its error code.
        val frameTypes = { n: Int ->
            List(n) {
                // The first four bytes of the 9-byte HTTP/2 frame header are a 24-bit length and
                // the type; the 5 skipped bytes are flags and stream id. A PING header 00 00 08 06
                // gives length 8 and type 6.
                val head = wire.readInt()
                wire.skip(5L)
                val payload = wire.readByteString((head ushr 8).toLong())
                // Type 3 is RST_STREAM, whose 4-byte payload is the error code; every other frame
                // here is counted as a PING.
                if (head and 0xff == 3) "RST_STREAM " + ErrorCode.fromHttp2(payload.asByteBuffer().int) else "PING"
            }.sorted()
        }
        val task = PingTask(Http2Stream(connection, 3))
        task.onTimedOut()
        task.onTimedOut() // the first ping is unanswered: none sent
        // Records one pong, so every sent ping is answered and the next timeout may send again.
        synchronized(connection) { connection.pongCount++ }
        task.onTimedOut()
        assertEquals(2, connection.pingCount)
        // The deadline lies between now and one second ahead, in nanoseconds.
        assertTrue(connection.pingDeadlineNanos - System.nanoTime() in 1..1_000_000_000)
        // Sorting makes the check independent of the order in which the pings and the reset were
        // written.
        assertEquals(listOf("PING", "PING", "RST_STREAM CANCEL"), frameTypes(3))

        synchronized(connection) { connection.pongCount++ }
        // A 1 ms timeout makes the watchdog fire almost at once after enter().
        task.timeout(1, TimeUnit.MILLISECONDS)
        task.enter()
        assertEquals(listOf("PING"), frameTypes(1)) // the watchdog's ping
        // frameTypes blocked until that ping arrived, so the timeout has already fired and
        // throwIfTimedOut throws.
        assertThrows(SocketTimeoutException::class.java) { task.throwIfTimedOut() }
        // With no timeout set the task never times out, so entering and checking it does not
        // throw.
        PingTask(Http2Stream(connection, 5)).apply { enter() }.throwIfTimedOut()
    }

    @Test
    fun conscryptVersionMustBeAtLeast210() {
        // The Conscrypt on the test class path meets the rule.
        assertTrue(ConscryptUtil.isConscryptVersionValid())
        assertFalse(validFor(2, 0, 9))
        assertTrue(validFor(2, 1, 0))
        assertTrue(validFor(2, 3, 1))
        assertTrue(validFor(3, 0, 0))
    }

    /** Runs the rule in a class loader whose Conscrypt reports the given version. */
    private fun validFor(major: Int, minor: Int, patch: Int): Boolean {
        // createTempFile and delete free a unique name that is then used as a directory.
        val dir = File.createTempFile("conscrypt", "").apply { delete() }
        // Map.Entry's toString gives key=value, so each line reads like
        // org.conscrypt.version.major=2.
        File(dir, "org/conscrypt").apply { mkdirs() }.resolve("conscrypt.properties").writeText(
            mapOf("major" to major, "minor" to minor, "patch" to patch).entries.joinToString("\n") { "org.conscrypt.version.$it" },
        )
        val urls = arrayOf(dir.toURI().toURL(), Conscrypt::class.java.protectionDomain.codeSource.location, ConscryptUtil::class.java.protectionDomain.codeSource.location)
        // With the platform loader as parent, Conscrypt and ConscryptUtil load only from these
        // URLs; the temp directory comes first, so its properties file is found and the rule runs
        // on a fresh class.
        URLClassLoader(urls, ClassLoader.getPlatformClassLoader()).use {
            return it.loadClass(ConscryptUtil::class.java.name).getMethod("isConscryptVersionValid").invoke(null) as Boolean
        }
    }
}
