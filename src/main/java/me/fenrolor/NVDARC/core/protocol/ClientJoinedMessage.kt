/*
 * Serializable message announcing one client, with type defaulting to "client_joined".
 */
package me.fenrolor.NVDARC.core.protocol

import kotlinx.serialization.Serializable

@Serializable
data class ClientJoinedMessage(
    val type: String = "client_joined",
    val client: ClientInfo
)
