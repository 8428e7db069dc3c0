/*
 * Small value types the certificate check works on: the optional OkHttp chain cleaner, the peer
 * certificates of a handshake, and the URL of the server checked.
 */
package unnamed

import java.security.cert.Certificate
import okhttp3.Handshake
import okhttp3.HttpUrl
import okhttp3.internal.tls.CertificateChainCleaner

/** Checks a server's certificates; [certificateChainCleaner] is the optional filter that cleans a chain first. */
class CertificateChecker(val certificateChainCleaner: CertificateChainCleaner?)

/** The certificate chain a TLS handshake received from the server. */
class CertificateChain(val handshake: Handshake) {
    /**
     * Read from the handshake on each call. The list is empty if the peer sent no certificates.
     */
    fun certificates(): List<Certificate> = handshake.peerCertificates
}

/** The server a connection goes to; [info] is its URL. */
class ServerAddress(val info: HttpUrl)
