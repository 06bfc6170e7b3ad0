package app.tls

import app.platform.Platform
import java.security.cert.Certificate
import javax.net.ssl.X509TrustManager

abstract class CertificateChainCleaner {
    /**
     * Returns a cleaned chain for `chain`.
     *
     * @param chain a chain as provided by the TLS server.
     * @param hostname the hostname the chain was provided from.
     */
    abstract fun clean(chain: MutableList<Certificate>, hostname: String): MutableList<Certificate>

    companion object {
        fun create(trustManager: X509TrustManager): CertificateChainCleaner {
            return Platform.get().buildCertificateChainCleaner(trustManager)
        }
    }
}
