package me.fenrolor.NVDARC.core.protocol

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Pause speech message.
 */
@Serializable
data class PauseSpeechMessage(
    val type: String = "pause_speech",
    @SerialName("switch") val paused: Boolean
)
