package me.fenrolor.NVDARC.core.protocol

import kotlinx.serialization.Serializable

/**
 * Protocol error message.
 */
@Serializable
data class ErrorMessage(
    val type: String = "error",
    val message: String,
)
