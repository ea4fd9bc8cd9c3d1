package me.fenrolor.NVDARC.core.model

import kotlinx.serialization.Serializable

@Serializable
enum class RemappableKey(
    val displayName: String,
    /** Windows virtual key code */
    val windowsVKCode: Int
) {
    LEFT_ALT("Left Alt", 0xA4),     // VK_LMENU
    RIGHT_ALT("Right Alt", 0xA5),   // VK_RMENU
    LEFT_CONTROL("Left Control", 0xA2), // VK_LCONTROL
    RIGHT_CONTROL("Right Control", 0xA3), // VK_RCONTROL
    LEFT_META("Left Meta", 0x5B),   // VK_LWIN
    RIGHT_META("Right Meta", 0x5C), // VK_RWIN
    CAPS_LOCK("Caps Lock", 0x14),    // VK_CAPITAL
    INSERT("Insert", 0x2D),         // VK_INSERT
    /**
     * Shares code 0x5B with LEFT_META and RIGHT_WIN shares 0x5C with RIGHT_META, so a lookup by
     * windowsVKCode cannot tell these pairs apart; keep them as separate entries.
     */
    LEFT_WIN("Left Windows", 0x5B),
    RIGHT_WIN("Right Windows", 0x5C);

    /**
     * CAPS_LOCK is in both lists, so it can map to itself; META keys are sources only and WIN keys
     * are targets only.
     */
    companion object {
        /** Physical modifier keys that can be remapped */
        val sourceKeys: List<RemappableKey> = listOf(
            LEFT_ALT, RIGHT_ALT, LEFT_CONTROL, RIGHT_CONTROL,
            LEFT_META, RIGHT_META, CAPS_LOCK
        )

        /** Virtual keys that can be targets */
        val targetKeys: List<RemappableKey> = listOf(
            INSERT, CAPS_LOCK, LEFT_ALT, RIGHT_ALT, LEFT_CONTROL,
            RIGHT_CONTROL, LEFT_WIN, RIGHT_WIN
        )
    }
}
