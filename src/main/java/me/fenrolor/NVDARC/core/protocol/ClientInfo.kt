/*
 * Pairs a client's integer id with its connection type, keyed "connection_type" when serialized.
 */
package me.fenrolor.NVDARC.core.protocol

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ClientInfo(
    val id: Int,
    @SerialName("connection_type") val connectionType: ConnectionType
)
