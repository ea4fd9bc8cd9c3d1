package me.fenrolor.NVDARC.core.protocol

import kotlinx.serialization.Serializable

/**
 * Set braille display info message
 */
@Serializable
data class SetBrailleInfoMessage(
    val type: String = "set_braille_info",
    val name: String,
    val numCells: Int
)
