package me.fenrolor.NVDARC.core.protocol

/**
 * Speech segment with parameters
 */
data class SpeechSegment(
    val text: String,
    val pitchOffset: Int = 0,
    val isCharacterMode: Boolean = false
)
