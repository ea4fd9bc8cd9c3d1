/*
 * Lists the tone waveform shapes, each with a display label and a lowercase name used when
 * serialized.
 */
package me.fenrolor.NVDARC.core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Tone waveform shape. */
@Serializable
enum class Waveform(val displayName: String) {
    /**
     * Encoded data uses the serial name rather than the constant name, so renaming a constant
     * keeps saved values decodable.
     */
    @SerialName("sine")
    SINE("Sine"),
    @SerialName("square")
    SQUARE("Square"),
    @SerialName("triangle")
    TRIANGLE("Triangle"),
    @SerialName("sawtooth")
    SAWTOOTH("Sawtooth")
}
