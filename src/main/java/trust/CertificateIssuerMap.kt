/*
 * Indexes CA certificates by subject name so that findIssuer can return the CA that signed a given
 * certificate. The constructor groups certificates that share a subject into sets kept in
 * insertion order. A lookup uses the certificate's issuer name, then checks the signature against
 * each candidate.
 */
package trust

import java.security.cert.X509Certificate
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import javax.security.auth.x500.X500Principal

/** Maps from subject to CA certificates. */
class CertificateIssuerMap(vararg caCerts: X509Certificate) :
    TrustRootIndex {
    // The certificates of an issuer.
    private val certsByIssuer: Map<X500Principal, Set<X509Certificate>>

    init {
        val mutableCertsByIssuer = LinkedHashMap<X500Principal, MutableSet<X509Certificate>>()
        for (caCert in caCerts) {
            val subjectX500Principal = caCert.subjectX500Principal
            var certs = mutableCertsByIssuer[subjectX500Principal]

            if (certs == null) {
                certs = LinkedHashSet()
                mutableCertsByIssuer[subjectX500Principal] = certs
            }

            certs.add(caCert)
        }
        certsByIssuer = mutableCertsByIssuer
    }

    override fun findIssuer(cert: X509Certificate): X509Certificate? {
        val issuer = cert.issuerX500Principal
        // When no CA has a subject equal to this issuer, null is returned without any signature
        // check.
        val subjects = certsByIssuer[issuer] ?: return null

        for (it in subjects) {
            try {
                // A name match alone is not enough, because several CAs may share one subject. The
                // first candidate, in constructor order, whose public key verifies the signature
                // wins.
                cert.verify(it.publicKey)
                return it
            } catch (_: Exception) {
                // Not signed by this certificate; try the next one.
            }
        }

        return null
    }

    override fun equals(other: Any?): Boolean {
        // Two maps are equal when they hold the same subject groups with equal certificate sets.
        return other === this || other is CertificateIssuerMap && other.certsByIssuer == certsByIssuer
    }

    override fun hashCode(): Int {
        return certsByIssuer.hashCode()
    }
}
