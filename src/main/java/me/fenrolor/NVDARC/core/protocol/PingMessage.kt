package me.fenrolor.NVDARC.core.protocol

import kotlinx.serialization.Serializable

/**
 * Ping message.
 */
@Serializable
data class PingMessage(
    val type: String = "ping"
)
