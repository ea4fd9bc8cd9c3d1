/*
 * Defines a closed set of transport failures as exceptions, so a when over TransportError can
 * cover every case.
 */
package me.fenrolor.NVDARC.core.protocol

sealed class TransportError : Exception() {
    /**
     * Overriding message exposes the given text through Throwable.message.
     */
    data class ConnectionFailed(override val message: String) : TransportError()
    data object NotConnected : TransportError()
    data object InvalidMessage : TransportError()
    data object EncodingError : TransportError()
    data class DecodingError(override val message: String) : TransportError()
    data class SSLError(override val message: String) : TransportError()
}
