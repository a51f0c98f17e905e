package sockets

/** Configures TLS on sockets of one implementation. */
interface SslAdapter
