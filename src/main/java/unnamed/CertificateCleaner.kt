/*
 * Abstract verifier that checks a peer certificate chain against a hostname; create obtains an
 * implementation for a given trust manager.
 */
package unnamed

import java.security.cert.Certificate
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.X509TrustManager

abstract class CertificateCleaner {
    @Throws(SSLPeerUnverifiedException::class)
    abstract fun verifyChain(x509Certificates: List<Certificate>, hostname: String): List<Certificate>

    companion object {
        fun create(x509trustManager: X509TrustManager): CertificateCleaner =
            ChainCleanerProvider.instance().forTrustManager(x509trustManager)
    }

}
