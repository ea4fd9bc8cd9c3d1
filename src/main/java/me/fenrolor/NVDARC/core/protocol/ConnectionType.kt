package me.fenrolor.NVDARC.core.protocol

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The side a client takes in a channel: this app controls (master), the computer is controlled (slave). */
@Serializable
enum class ConnectionType {
    @SerialName("master")
    MASTER,
    @SerialName("slave")
    SLAVE
}
