package me.fenrolor.NVDARC.core.model

import java.util.UUID

/**
 * A single entry in the speech log, capturing text that was spoken
 * and the time it was spoken.
 */
data class SpeechLogEntry(
    val id: UUID = UUID.randomUUID(),
    val text: String,
    val timestamp: Long = System.currentTimeMillis()
)
