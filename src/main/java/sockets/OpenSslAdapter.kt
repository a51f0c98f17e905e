package sockets

import app.delegate.TaggedDelegate

/** The adapter for the OpenSSLSocketImpl class that sockets of a provider extend. */
class OpenSslAdapter(val sslSocketClass: Class<*>) : SslAdapter {
    /**
     * by lazy builds the factory once, on first use, synchronized by default.
     */
    companion object {
        /** Supports the sockets of Google Play's Conscrypt provider. */
        val factory: SslAdapterFactory by lazy { TaggedDelegate(27) }
    }
}
