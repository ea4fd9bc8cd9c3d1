/*
 * Serializable modifier keys for shortcuts, each paired with a display label and a Windows virtual
 * key code.
 */
package me.fenrolor.NVDARC.core.model

import kotlinx.serialization.Serializable

@Serializable
enum class ShortcutModifier(
    val displayName: String,
    val windowsVKCode: Int
) {
    /**
     * Generic modifiers use left-hand key codes.
     */
    CONTROL("Ctrl", 0xA2),   // VK_LCONTROL
    ALT("Alt", 0xA4),        // VK_LMENU
    SHIFT("Shift", 0xA0),    // VK_LSHIFT
    WIN("Win", 0x5B),        // VK_LWIN
    INSERT("Insert", 0x2D)   // VK_INSERT
}
