package http

import java.security.cert.Certificate

/**
 * The certificate-pinning settings that ServerRequestJob modes 1 and 2 read: the optional cleaner
 * that turns the chain a server sent into the trusted chain for a host name. (OkHttp keeps its own
 * `CertificatePinner.certificateChainCleaner` internal, so it cannot be read from here.)
 */
class ApiConfig(val chainCleaner: ChainCleaner?) {
    /**
     * fun interface, so a lambda can stand in for the cleaner.
     */
    fun interface ChainCleaner {
        /**
         * The returned list is the chain the pins are checked against.
         */
        fun clean(hostname: String, chain: List<Certificate>): List<Certificate>
    }
}
