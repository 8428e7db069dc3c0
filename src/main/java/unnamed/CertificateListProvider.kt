/*
 * Builds a certificate list only when invoked, as a Function0. Mode 0 passes the raw list through
 * the checker's cleaner, if there is one, and converts the result to X509Certificate. Any other
 * mode takes the chain from a handshake and the host from the server URL, and returns the
 * cleaner's output unchanged.
 */
package unnamed

import java.security.cert.Certificate
import java.security.cert.X509Certificate

/**
 * Lazily builds a certificate list. With inner 0, certs must be a List<Certificate> and hostname a
 * String; with any other value they must be a CertificateChain and a ServerAddress.
 */
class CertificateListProvider(
    private val owner: CertificateChecker,
    private val certs: Any?,
    private val hostname: Any?,
    private val inner: Int,
) : Function0<Any?> {
    /**
     * The return type is Any because the branches return different lists, so callers must know
     * which mode they built.
     */
    override fun invoke(): Any {
        return when (inner) {
            0 -> {
                val provider = owner.certificateChainCleaner
                val list = if (provider != null) {
                    provider.clean(
                        certs as List<Certificate>,
                        hostname as String,
                    )
                } else {
                    // With no filter the list is used unchanged, so every entry must be an
                    // X509Certificate or the cast below throws.
                    certs as List<Certificate>
                }
                // The list is presized to its size when it is a Collection; a cleaned chain of 3
                // gives capacity 3, and other iterables start at 10.
                val converted = ArrayList<X509Certificate>(CollectionSizes.of(list))
                for (certificate in list) {
                    // Any entry that is not an X509Certificate throws ClassCastException here. An
                    // empty chain yields an empty list.
                    converted.add(certificate as X509Certificate)
                }
                converted
            }
            else -> {
                // This branch requires certificateChainCleaner to be set and throws if it is null.
                val provider = owner.certificateChainCleaner!!
                // Only the host part of the URL is passed, without scheme, port or path.
                provider.clean(
                    (certs as CertificateChain).certificates(),
                    (hostname as ServerAddress).info.host,
                )
            }
        }
    }
}
