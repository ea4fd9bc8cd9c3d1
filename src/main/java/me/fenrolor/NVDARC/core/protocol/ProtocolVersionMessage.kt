/*
 * Describes the protocol version message. Its defaults produce type "protocol_version" and version
 * 2, so it can be built without arguments.
 */
package me.fenrolor.NVDARC.core.protocol

import kotlinx.serialization.Serializable

/**
 * Protocol version message.
 */
@Serializable
data class ProtocolVersionMessage(
    val type: String = "protocol_version",
    val version: Int = PROTOCOL_VERSION
) {
    companion object {
        const val PROTOCOL_VERSION = 2
    }
}
