/*
 * An abstract step that turns a peer's certificate chain into a cleaned list for a hostname; the
 * factory lets the current Platform pick the implementation.
 */
package trust

import java.security.cert.Certificate
import javax.net.ssl.X509TrustManager
import platform.Platform

abstract class CertificateChainCleaner {
    abstract fun cleanChain(
        chain: MutableList<Certificate>,
        hostname: String
    ): List<Certificate>

    companion object {
        fun fromTrustManager(trustManager: X509TrustManager): CertificateChainCleaner {
            return Platform.get().buildCertificateChainCleaner(trustManager)
        }
    }
}
