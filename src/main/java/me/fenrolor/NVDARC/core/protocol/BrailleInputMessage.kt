/*
 * Serializable braille input message carrying a dots value, a space flag and an optional routing
 * index, written as routing_index.
 */
package me.fenrolor.NVDARC.core.protocol

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BrailleInputMessage(
    val type: String = "braille_input",
    val dots: Int,
    val space: Boolean,
    @SerialName("routing_index")
    val routingIndex: Int? = null,
)
