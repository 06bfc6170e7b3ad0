/*
 * Indexes the given CA certificates by subject name in insertion order. For a certificate it
 * returns the first CA whose subject equals that certificate's issuer and whose public key
 * verifies its signature, or null when none does. Equality and hash code come from that index.
 */
package app.tls

import java.security.cert.X509Certificate
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import javax.security.auth.x500.X500Principal

class BasicChainCleaner(vararg caCerts: X509Certificate) : ChainCleaner {
    private val certsByIssuer: MutableMap<X500Principal, MutableSet<X509Certificate>> = LinkedHashMap()

    init {
        for (cert in caCerts) {
            // One subject can map to several certificates, so each key holds a set, and adding the
            // same certificate twice keeps one entry.
            val issuerSet = certsByIssuer.getOrPut(cert.subjectX500Principal) { LinkedHashSet() }
            issuerSet.add(cert)
        }
    }

    override fun findByIssuerAndSignature(cert: X509Certificate): X509Certificate? {
        val issuer: X500Principal = cert.issuerX500Principal
        val caCerts: MutableSet<X509Certificate>? = certsByIssuer[issuer]
        if (caCerts == null) return null

        var result: X509Certificate? = null
        for (caCert in caCerts) {
            try {
                // verify throws when the signature doesn't match this key, so the candidate is
                // skipped and the next with the same subject is tried.
                cert.verify(caCert.publicKey)
                result = caCert
                break
            } catch (ignored: Exception) {
            }
        }
        return result
    }

    override fun equals(other: Any?): Boolean {
        return other === this || other is BasicChainCleaner && other.certsByIssuer == this.certsByIssuer
    }

    override fun hashCode(): Int {
        return certsByIssuer.hashCode()
    }
}
