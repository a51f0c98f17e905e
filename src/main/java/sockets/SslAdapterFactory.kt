package sockets

import javax.net.ssl.SSLSocket

/** Makes a SslAdapter for the sockets it supports. */
interface SslAdapterFactory {
    /**
     * Checked first; createSocketAdapter expects a socket this accepted.
     */
    fun isSupportedSocket(sslSocket: SSLSocket): Boolean
    fun createSocketAdapter(socket: SSLSocket): SslAdapter
}
