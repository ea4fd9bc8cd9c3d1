/*
 * Holds one serializable tone request; type defaults to "tone", and left and right default to
 * null.
 */
package me.fenrolor.NVDARC.core.protocol

import kotlinx.serialization.Serializable

@Serializable
data class ToneMessage(
    val type: String = "tone",
    val hz: Double,
    val length: Int,
    val left: Int? = null,
    val right: Int? = null,
)
