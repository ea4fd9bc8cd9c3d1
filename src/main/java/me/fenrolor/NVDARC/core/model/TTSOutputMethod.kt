/*
 * Serializable choice of speech output method, each with a display label.
 */
package me.fenrolor.NVDARC.core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class TTSOutputMethod(val displayName: String) {
    /**
     * Explicit serial names keep the serialized form unchanged if constants are renamed.
     */
    @SerialName("talkback")
    TALKBACK("TalkBack Announcements"),
    @SerialName("androidTts")
    ANDROID_TTS("Android TTS (Direct)")
}
