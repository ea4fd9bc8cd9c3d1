package me.fenrolor.NVDARC.core.protocol

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Protocol message for joining a channel.
 */
@Serializable
data class JoinMessage(
    val type: String = "join",
    val channel: String,
    @SerialName("connection_type")
    val connectionType: ConnectionType,
)
