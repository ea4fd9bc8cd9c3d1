package me.fenrolor.NVDARC.core.protocol

import kotlinx.serialization.Serializable

/**
 * Message of the day.
 */
@Serializable
data class MOTDMessage(
    val type: String = "motd",
    val motd: String
)
