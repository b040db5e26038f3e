package com.zoho.desk.image

/**
 * The socket factory of core, which enableTls12OnPreLollipop here uses as well.
 */
typealias Tls12SocketFactory = com.zoho.desk.core.Tls12SocketFactory
