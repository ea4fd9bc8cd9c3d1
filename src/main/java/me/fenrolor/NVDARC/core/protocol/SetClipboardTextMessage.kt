package me.fenrolor.NVDARC.core.protocol

import kotlinx.serialization.Serializable

/**
 * Set clipboard text message
 */
@Serializable
data class SetClipboardTextMessage(
    val type: String = "set_clipboard_text",
    val text: String
)
