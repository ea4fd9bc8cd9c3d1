/*
 * Holds the app-wide settings as one immutable, serializable record where every property has a
 * default, so a no-argument instance is the fallback configuration.
 */
package me.fenrolor.NVDARC.core.model

import java.util.UUID
import kotlinx.serialization.Serializable

/**
 * When decoding, properties missing from the input take their constructor defaults.
 */
@Serializable
data class GlobalSettings(
    val defaultTTS: TTSSettings = TTSSettings.default,
    val connectOnLaunch: Boolean = false,
    val playSounds: Boolean = true,
    val stickyModifiers: Boolean = false,
    val toneWaveform: Waveform = Waveform.SINE,
    val soundpack: Soundpack = Soundpack.DEFAULT,
    @Serializable(with = UUIDSerializer::class)
    val lastConnectedMachineId: UUID? = null,
    val keyRemappings: List<KeyRemapping> = emptyList(),
    val customShortcuts: List<CustomShortcut> = emptyList(),
    /** Subset of [RotorAction] values that are enabled. */
    val enabledRotorActions: List<RotorAction> = RotorAction.defaultEnabled,
) {
    companion object {
        /**
         * Built once from the constructor defaults; since all properties are vals, variants come
         * from copy().
         */
        val default = GlobalSettings()
    }
}
