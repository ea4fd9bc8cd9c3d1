package me.fenrolor.NVDARC.core.protocol

/**
 * Speech item - can be a string or nested command
 */
sealed class SpeechItem {
    data class Text(val value: String) : SpeechItem()
    data class Command(val name: String, val parameters: Map<String, Any?>?) : SpeechItem()

    /**
     * Null for Command items; only Text items carry a string value.
     */
    val textValue: String?
        get() = (this as? Text)?.value
}
