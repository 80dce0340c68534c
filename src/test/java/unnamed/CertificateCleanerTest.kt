/*
 * Builds a root CA, an intermediate CA signed by it, and a leaf for example.com with OkHttp's
 * HeldCertificate. The test checks that CertificateCleaner.create, given a trust manager,
 * completes the leaf-plus-intermediate chain with the trusted root. When only an unrelated CA is
 * trusted, it expects SSLPeerUnverifiedException instead.
 */
package unnamed

import javax.net.ssl.SSLPeerUnverifiedException
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class CertificateCleanerTest {
    /**
     * certificateAuthority(1) lets one CA sit below the root; the intermediate's 0 allows none
     * below it.
     */
    private val root = HeldCertificate.Builder().certificateAuthority(1).build()
    private val intermediate = HeldCertificate.Builder().certificateAuthority(0).signedBy(root).build()
    private val leaf = HeldCertificate.Builder().signedBy(intermediate).addSubjectAlternativeName("example.com").build()
    /**
     * The root is left out, so the cleaner must take it from the trust manager and append it.
     */
    private val chain = listOf(leaf.certificate, intermediate.certificate)

    private fun trusting(certificate: HeldCertificate) = CertificateCleaner.create(
        HandshakeCertificates.Builder().addTrustedCertificate(certificate.certificate).build().trustManager
    )

    @Test
    fun chainIsCleanedToItsTrustedRootOrRefused() {
        assertEquals(chain + root.certificate, trusting(root).verifyChain(chain, "example.com"))
        val stranger = HeldCertificate.Builder().certificateAuthority(0).build()
        assertThrows(SSLPeerUnverifiedException::class.java) { trusting(stranger).verifyChain(chain, "example.com") }
    }
}
