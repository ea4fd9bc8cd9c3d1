package me.fenrolor.NVDARC.core.protocol

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Message containing a key press or release event.
 */
@Serializable
data class KeyMessage(
    val type: String = "key",
    @SerialName("vk_code") val vkCode: Int,
    @SerialName("scan_code") val scanCode: Int,
    val extended: Boolean,
    val pressed: Boolean
)
