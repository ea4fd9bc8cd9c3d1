/*
 * Serializable record of a named host, port, key and optional TTS settings that override a global
 * default.
 */
package me.fenrolor.NVDARC.core.model

import java.util.UUID
import kotlinx.serialization.Serializable

@Serializable
data class Machine(
    @Serializable(with = UUIDSerializer::class)
    val id: UUID = UUID.randomUUID(),
    val name: String,
    val host: String,
    val port: Int = DEFAULT_PORT,
    val key: String,
    val ttsSettings: TTSSettings? = null
) {
    companion object {
        const val DEFAULT_PORT = 6837
    }

    /**
     * A null ttsSettings falls back to the global settings passed in.
     */
    fun effectiveTTSSettings(global: TTSSettings): TTSSettings = ttsSettings ?: global
}
