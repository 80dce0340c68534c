/*
 * Wraps OkHttp's CertificateChainCleaner, chosen once for a trust manager, in a CertificateCleaner
 * whose verifyChain cleans a chain for a hostname.
 */
package unnamed

import java.security.cert.Certificate
import javax.net.ssl.X509TrustManager
import okhttp3.internal.tls.CertificateChainCleaner

/** Hands the cleaning on to OkHttp's CertificateChainCleaner. */
object ChainCleanerProvider {
    fun instance() = this

    fun forTrustManager(trustManager: X509TrustManager): CertificateCleaner {
        // Built here once and reused by every verifyChain call on the returned cleaner.
        val cleaner = CertificateChainCleaner.get(trustManager)
        return object : CertificateCleaner() {
            override fun verifyChain(x509Certificates: List<Certificate>, hostname: String): List<Certificate> =
                cleaner.clean(x509Certificates, hostname)
        }
    }
}
