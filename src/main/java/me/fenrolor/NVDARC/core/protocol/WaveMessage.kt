/*
 * Holds a kotlinx-serializable message with the type tag "wave", a file name and an optional
 * asynchronous flag.
 */
package me.fenrolor.NVDARC.core.protocol

import kotlinx.serialization.Serializable

/**
 * Only fileName must be given, and asynchronous stays null unless a caller sets it.
 */
@Serializable
data class WaveMessage(
    val type: String = "wave",
    val fileName: String,
    val asynchronous: Boolean? = null
)
