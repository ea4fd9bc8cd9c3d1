/*
 * Serializable message whose only field is its type tag, which defaults to "cancel".
 */
package me.fenrolor.NVDARC.core.protocol

import kotlinx.serialization.Serializable

@Serializable
data class CancelMessage(
    val type: String = "cancel",
)
