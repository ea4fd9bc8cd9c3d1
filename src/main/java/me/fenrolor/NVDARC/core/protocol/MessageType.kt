/*
 * Lists the remote protocol's message type names as an enum. kotlinx.serialization writes and
 * reads each constant by its SerialName, and value holds the same string so fromString can look
 * constants up. Keeping both in step lets code convert between raw type strings and constants in
 * either direction.
 */
package me.fenrolor.NVDARC.core.protocol

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Message types for NVDA Remote protocol.
 */
@Serializable
enum class MessageType(val value: String) {
    /**
     * SerialName and value must stay identical for every constant, since serialization uses the
     * first and fromString uses the second.
     */
    @SerialName("protocol_version")
    PROTOCOL_VERSION("protocol_version"),

    @SerialName("join")
    JOIN("join"),

    @SerialName("channel_joined")
    CHANNEL_JOINED("channel_joined"),

    @SerialName("client_joined")
    CLIENT_JOINED("client_joined"),

    @SerialName("client_left")
    CLIENT_LEFT("client_left"),

    @SerialName("generate_key")
    GENERATE_KEY("generate_key"),

    @SerialName("key")
    KEY("key"),

    @SerialName("speak")
    SPEAK("speak"),

    @SerialName("cancel")
    CANCEL("cancel"),

    @SerialName("pause_speech")
    PAUSE_SPEECH("pause_speech"),

    @SerialName("tone")
    TONE("tone"),

    @SerialName("wave")
    WAVE("wave"),

    @SerialName("send_SAS")
    SEND_SAS("send_SAS"),

    @SerialName("index")
    INDEX("index"),

    @SerialName("display")
    DISPLAY("display"),

    @SerialName("braille_input")
    BRAILLE_INPUT("braille_input"),

    @SerialName("set_braille_info")
    SET_BRAILLE_INFO("set_braille_info"),

    @SerialName("set_display_size")
    SET_DISPLAY_SIZE("set_display_size"),

    @SerialName("set_clipboard_text")
    SET_CLIPBOARD_TEXT("set_clipboard_text"),

    @SerialName("motd")
    MOTD("motd"),

    @SerialName("version_mismatch")
    VERSION_MISMATCH("version_mismatch"),

    @SerialName("ping")
    PING("ping"),

    @SerialName("error")
    ERROR("error"),

    @SerialName("nvda_not_connected")
    NVDA_NOT_CONNECTED("nvda_not_connected");

    companion object {
        /**
         * Scans entries in order and matches exactly, so fromString("ping") gives PING, but "PING"
         * or an unknown name gives null.
         */
        fun fromString(value: String): MessageType? {
            return entries.find { it.value == value }
        }
    }
}
