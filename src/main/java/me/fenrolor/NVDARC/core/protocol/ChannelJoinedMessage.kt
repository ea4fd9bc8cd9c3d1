/*
 * Serializable message carrying a channel name and its clients, with an empty client list by
 * default.
 */
package me.fenrolor.NVDARC.core.protocol

import kotlinx.serialization.Serializable

@Serializable
data class ChannelJoinedMessage(
    val type: String = "channel_joined",
    val channel: String,
    val clients: List<ClientInfo> = emptyList()
)
