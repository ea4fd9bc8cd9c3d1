package me.fenrolor.NVDARC.core.model

import kotlinx.serialization.Serializable

/**
 * Text-to-speech configuration.
 */
@Serializable
data class TTSSettings(
    val enabled: Boolean = true,
    val outputMethod: TTSOutputMethod = TTSOutputMethod.ANDROID_TTS,
    /** Speech rate multiplier, 1.0 is normal */
    val rate: Float = DEFAULT_RATE,
    /** Pitch multiplier, 1.0 is normal */
    val pitch: Float = DEFAULT_PITCH,
    /** Volume multiplier, 1.0 is the default */
    val volume: Float = DEFAULT_VOLUME,
    /** Selected voice identifier, or null if none is selected */
    val voiceIdentifier: String? = null
) {
    /**
     * The defaults of 1.0 match the constructor parameters, so a field absent when decoding takes
     * the normal rate, pitch or volume.
     */
    companion object {
        const val DEFAULT_RATE = 1.0f
        const val DEFAULT_PITCH = 1.0f
        const val DEFAULT_VOLUME = 1.0f
        /**
         * default equals TTSSettings() and can be compared against to detect unchanged settings.
         */
        val default = TTSSettings()
    }
}
