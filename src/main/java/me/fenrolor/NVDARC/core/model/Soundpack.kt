/*
 * Selectable sound packs with a display label and folder name.
 */
package me.fenrolor.NVDARC.core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class Soundpack(val displayName: String, val folderName: String) {
    /**
     * Serialized names equal folderName, not the constant name.
     */
    @SerialName("default")
    DEFAULT("Default", "default"),
    @SerialName("OnjAndKara")
    ONJ_AND_KARA("Onj and Kara", "OnjAndKara")
}
