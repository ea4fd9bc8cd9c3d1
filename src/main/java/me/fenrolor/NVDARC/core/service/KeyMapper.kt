package me.fenrolor.NVDARC.core.service

import android.view.KeyEvent

/**
 * Translates Android key codes and typed characters into Windows virtual-key codes and set 1 scan
 * codes. Left and right modifiers share a scan code (Ctrl 0x1D, Alt 0x38) and are told apart only
 * by extendedKeys, so a change to one table usually needs a matching change in the other.
 */
object KeyMapper {

    // Android KeyEvent.KEYCODE_* to Windows Virtual Key (VK_*)
    private val androidToWindowsVK = mapOf(
        // Letters: A-Z
        KeyEvent.KEYCODE_A to 0x41, KeyEvent.KEYCODE_B to 0x42, KeyEvent.KEYCODE_C to 0x43,
        KeyEvent.KEYCODE_D to 0x44, KeyEvent.KEYCODE_E to 0x45, KeyEvent.KEYCODE_F to 0x46,
        KeyEvent.KEYCODE_G to 0x47, KeyEvent.KEYCODE_H to 0x48, KeyEvent.KEYCODE_I to 0x49,
        KeyEvent.KEYCODE_J to 0x4A, KeyEvent.KEYCODE_K to 0x4B, KeyEvent.KEYCODE_L to 0x4C,
        KeyEvent.KEYCODE_M to 0x4D, KeyEvent.KEYCODE_N to 0x4E, KeyEvent.KEYCODE_O to 0x4F,
        KeyEvent.KEYCODE_P to 0x50, KeyEvent.KEYCODE_Q to 0x51, KeyEvent.KEYCODE_R to 0x52,
        KeyEvent.KEYCODE_S to 0x53, KeyEvent.KEYCODE_T to 0x54, KeyEvent.KEYCODE_U to 0x55,
        KeyEvent.KEYCODE_V to 0x56, KeyEvent.KEYCODE_W to 0x57, KeyEvent.KEYCODE_X to 0x58,
        KeyEvent.KEYCODE_Y to 0x59, KeyEvent.KEYCODE_Z to 0x5A,
        // Numbers: 0-9
        KeyEvent.KEYCODE_0 to 0x30, KeyEvent.KEYCODE_1 to 0x31, KeyEvent.KEYCODE_2 to 0x32,
        KeyEvent.KEYCODE_3 to 0x33, KeyEvent.KEYCODE_4 to 0x34, KeyEvent.KEYCODE_5 to 0x35,
        KeyEvent.KEYCODE_6 to 0x36, KeyEvent.KEYCODE_7 to 0x37, KeyEvent.KEYCODE_8 to 0x38,
        KeyEvent.KEYCODE_9 to 0x39,
        // Function keys: F1-F12
        KeyEvent.KEYCODE_F1 to 0x70, KeyEvent.KEYCODE_F2 to 0x71, KeyEvent.KEYCODE_F3 to 0x72,
        KeyEvent.KEYCODE_F4 to 0x73, KeyEvent.KEYCODE_F5 to 0x74, KeyEvent.KEYCODE_F6 to 0x75,
        KeyEvent.KEYCODE_F7 to 0x76, KeyEvent.KEYCODE_F8 to 0x77, KeyEvent.KEYCODE_F9 to 0x78,
        KeyEvent.KEYCODE_F10 to 0x79, KeyEvent.KEYCODE_F11 to 0x7A, KeyEvent.KEYCODE_F12 to 0x7B,
        // Navigation keys
        KeyEvent.KEYCODE_ESCAPE to 0x1B,
        KeyEvent.KEYCODE_SPACE to 0x20,
        KeyEvent.KEYCODE_ENTER to 0x0D,
        KeyEvent.KEYCODE_TAB to 0x09,
        KeyEvent.KEYCODE_DEL to 0x08,  // Backspace
        KeyEvent.KEYCODE_FORWARD_DEL to 0x2E,  // Delete
        KeyEvent.KEYCODE_MOVE_HOME to 0x24,  // Home
        KeyEvent.KEYCODE_MOVE_END to 0x23,  // End
        KeyEvent.KEYCODE_PAGE_UP to 0x21,  // Page Up
        KeyEvent.KEYCODE_PAGE_DOWN to 0x22,  // Page Down
        KeyEvent.KEYCODE_DPAD_LEFT to 0x25,  // Left Arrow
        KeyEvent.KEYCODE_DPAD_RIGHT to 0x27,  // Right Arrow
        KeyEvent.KEYCODE_DPAD_UP to 0x26,  // Up Arrow
        KeyEvent.KEYCODE_DPAD_DOWN to 0x28,  // Down Arrow
        KeyEvent.KEYCODE_INSERT to 0x2D,  // Insert
        // Modifier keys
        KeyEvent.KEYCODE_SHIFT_LEFT to 0xA0, KeyEvent.KEYCODE_SHIFT_RIGHT to 0xA1,
        KeyEvent.KEYCODE_CTRL_LEFT to 0xA2, KeyEvent.KEYCODE_CTRL_RIGHT to 0xA3,
        KeyEvent.KEYCODE_ALT_LEFT to 0xA4, KeyEvent.KEYCODE_ALT_RIGHT to 0xA5,
        KeyEvent.KEYCODE_META_LEFT to 0x5B, KeyEvent.KEYCODE_META_RIGHT to 0x5C,  // Windows/Super keys
        KeyEvent.KEYCODE_CAPS_LOCK to 0x14,
        // Punctuation
        KeyEvent.KEYCODE_SEMICOLON to 0xBA,  // ;
        KeyEvent.KEYCODE_EQUALS to 0xBB,  // =
        KeyEvent.KEYCODE_COMMA to 0xBC,  // ,
        KeyEvent.KEYCODE_MINUS to 0xBD,  // -
        KeyEvent.KEYCODE_PERIOD to 0xBE,  // .
        KeyEvent.KEYCODE_SLASH to 0xBF,  // /
        KeyEvent.KEYCODE_GRAVE to 0xC0,  // `
        KeyEvent.KEYCODE_LEFT_BRACKET to 0xDB,  // [
        KeyEvent.KEYCODE_BACKSLASH to 0xDC,  // \
        KeyEvent.KEYCODE_RIGHT_BRACKET to 0xDD,  // ]
        KeyEvent.KEYCODE_APOSTROPHE to 0xDE,  // '
        // Numpad
        KeyEvent.KEYCODE_NUMPAD_0 to 0x60, KeyEvent.KEYCODE_NUMPAD_1 to 0x61, KeyEvent.KEYCODE_NUMPAD_2 to 0x62,
        KeyEvent.KEYCODE_NUMPAD_3 to 0x63, KeyEvent.KEYCODE_NUMPAD_4 to 0x64, KeyEvent.KEYCODE_NUMPAD_5 to 0x65,
        KeyEvent.KEYCODE_NUMPAD_6 to 0x66, KeyEvent.KEYCODE_NUMPAD_7 to 0x67, KeyEvent.KEYCODE_NUMPAD_8 to 0x68,
        KeyEvent.KEYCODE_NUMPAD_9 to 0x69,
        KeyEvent.KEYCODE_NUMPAD_MULTIPLY to 0x6A,
        KeyEvent.KEYCODE_NUMPAD_ADD to 0x6B,
        KeyEvent.KEYCODE_NUMPAD_SUBTRACT to 0x6D,
        KeyEvent.KEYCODE_NUMPAD_DOT to 0x6E,
        KeyEvent.KEYCODE_NUMPAD_DIVIDE to 0x6F,
        KeyEvent.KEYCODE_NUM_LOCK to 0x90,
        KeyEvent.KEYCODE_NUMPAD_ENTER to 0x0D,
        // Other keys
        KeyEvent.KEYCODE_SYSRQ to 0x2C,  // Print Screen
        KeyEvent.KEYCODE_SCROLL_LOCK to 0x91,  // Scroll Lock
        KeyEvent.KEYCODE_BREAK to 0x13,  // Pause
        KeyEvent.KEYCODE_MENU to 0x5D  // Applications (context menu)
    )

    // VK to scan code mapping (set 1 scan codes)
    // Keys listed in extendedKeys are sent with the 0xE0 prefix
    private val scanCodes = mapOf(
        0x1B to 0x01,  // Escape
        0x31 to 0x02,  // 1
        0x32 to 0x03,  // 2
        0x33 to 0x04,  // 3
        0x34 to 0x05,  // 4
        0x35 to 0x06,  // 5
        0x36 to 0x07,  // 6
        0x37 to 0x08,  // 7
        0x38 to 0x09,  // 8
        0x39 to 0x0A,  // 9
        0x30 to 0x0B,  // 0
        0xBD to 0x0C,  // Minus
        0xBB to 0x0D,  // Equals
        0x08 to 0x0E,  // Backspace
        0x09 to 0x0F,  // Tab
        0x51 to 0x10,  // Q
        0x57 to 0x11,  // W
        0x45 to 0x12,  // E
        0x52 to 0x13,  // R
        0x54 to 0x14,  // T
        0x59 to 0x15,  // Y
        0x55 to 0x16,  // U
        0x49 to 0x17,  // I
        0x4F to 0x18,  // O
        0x50 to 0x19,  // P
        0xDB to 0x1A,  // Left bracket
        0xDD to 0x1B,  // Right bracket
        0x0D to 0x1C,  // Enter (main Enter)
        0x11 to 0x1D,  // Generic Ctrl (VK_CONTROL)
        0xA2 to 0x1D,  // Left Ctrl
        0xA3 to 0x1D,  // Right Ctrl
        0x41 to 0x1E,  // A
        0x53 to 0x1F,  // S
        0x44 to 0x20,  // D
        0x46 to 0x21,  // F
        0x47 to 0x22,  // G
        0x48 to 0x23,  // H
        0x4A to 0x24,  // J
        0x4B to 0x25,  // K
        0x4C to 0x26,  // L
        0xBA to 0x27,  // Semicolon
        0xDE to 0x28,  // Apostrophe
        0xC0 to 0x29,  // Grave
        0x10 to 0x2A,  // Generic Shift (VK_SHIFT)
        0xA0 to 0x2A,  // Left Shift
        0xDC to 0x2B,  // Backslash
        0x5A to 0x2C,  // Z
        0x58 to 0x2D,  // X
        0x43 to 0x2E,  // C
        0x56 to 0x2F,  // V
        0x42 to 0x30,  // B
        0x4E to 0x31,  // N
        0x4D to 0x32,  // M
        0xBC to 0x33,  // Comma
        0xBE to 0x34,  // Period
        0xBF to 0x35,  // Slash
        0xA1 to 0x36,  // Right Shift
        0xA4 to 0x38,  // Left Alt
        0x12 to 0x38,  // Generic Alt (VK_MENU)
        0xA5 to 0x38,  // Right Alt
        0x20 to 0x39,  // Space
        0x14 to 0x3A,  // Caps Lock
        0x70 to 0x3B,  // F1
        0x71 to 0x3C,  // F2
        0x72 to 0x3D,  // F3
        0x73 to 0x3E,  // F4
        0x74 to 0x3F,  // F5
        0x75 to 0x40,  // F6
        0x76 to 0x41,  // F7
        0x77 to 0x42,  // F8
        0x78 to 0x43,  // F9
        0x79 to 0x44,  // F10
        0x7A to 0x57,  // F11
        0x7B to 0x58,  // F12
        0x2D to 0x52,  // Insert (Extended)
        0x2E to 0x53,  // Delete (Extended, forward delete)
        0x24 to 0x47,  // Home (Extended)
        0x23 to 0x4F,  // End (Extended)
        0x21 to 0x49,  // Page Up (Extended)
        0x22 to 0x51,  // Page Down (Extended)
        0x25 to 0x4B,  // Arrow Left (Extended)
        0x27 to 0x4D,  // Arrow Right (Extended)
        0x26 to 0x48,  // Arrow Up (Extended)
        0x28 to 0x50,  // Arrow Down (Extended)
        // Windows/Super keys
        0x5B to 0x5B,  // Left Windows (Extended)
        0x5C to 0x5C   // Right Windows (Extended)
    )

    // Extended keys: Insert, Delete, Home, End, Page Up, Page Down, Arrow keys,
    // Left and Right Windows, Right Ctrl, Right Alt, Applications, Numpad Divide
    private val extendedKeys = setOf(
        0x2D, 0x2E, 0x24, 0x23, 0x21, 0x22, 0x26, 0x28, 0x25, 0x27,
        0x5B, 0x5C, 0xA3, 0xA5, 0x5D, 0x6F
    )

    /**
     * Returns null for any Android key code not in the table, such as media or volume keys;
     * callers must drop or handle those rather than send a VK of 0.
     */
    fun androidToWindowsVK(keyCode: Int): Int? = androidToWindowsVK[keyCode]

    /**
     * Unmapped VKs return 0 rather than null, so callers cannot tell a missing scan code from a
     * real one; 0x5D (Applications), numpad keys, Num Lock, Scroll Lock, Pause and Print Screen
     * all come back as 0 here even though androidToWindowsVK produces them.
     */
    fun vkToScanCode(vk: Int): Int = scanCodes[vk] ?: 0

    /**
     * Extended status is decided by VK alone, so NUMPAD_ENTER and main Enter both become 0x0D and
     * neither is treated as extended; the two Enter keys are indistinguishable once mapped.
     */
    fun isExtendedKey(vk: Int): Boolean = vk in extendedKeys

    // Returns the VK for a typed character and whether Shift is needed, or null if unmapped
    fun characterToVK(c: Char): Pair<Int, Boolean>? {
        // Lowercasing first lets one range check cover both cases; for non-letters this leaves
        // lower unchanged or yields a non-ASCII letter that fails the range check.
        val lower = c.lowercaseChar()
        if (lower in 'a'..'z') {
            // VK codes for letters equal the uppercase ASCII code, so 'c' gives 2 + 0x41 = 0x43
            // and 'C' gives the same VK with Shift set.
            val vk = lower - 'a' + 0x41
            // Shift is reported from the case of the input only; Caps Lock state is not
            // considered, so the receiver must not have Caps Lock on for this to type the intended
            // case.
            return vk to c.isUpperCase()
        }

        // Number row: (unshifted, shifted, VK)
        val numberRow = listOf(
            Triple('1', '!', 0x31),
            Triple('2', '@', 0x32),
            Triple('3', '#', 0x33),
            Triple('4', '$', 0x34),
            Triple('5', '%', 0x35),
            Triple('6', '^', 0x36),
            Triple('7', '&', 0x37),
            Triple('8', '*', 0x38),
            Triple('9', '(', 0x39),
            Triple('0', ')', 0x30)
        )
        // Each character appears at most once across both columns, so the first match is the only
        // match and the order of triples does not matter.
        for ((num, shifted, vk) in numberRow) {
            // Digits and their shifted symbols follow a US layout; on other keyboard layouts the
            // same VK with Shift may produce a different character.
            if (c == num) return vk to false
            if (c == shifted) return vk to true
        }

        // Punctuation: (unshifted, shifted, VK)
        val punctuation = listOf(
            Triple('`', '~', 0xC0),
            Triple('-', '_', 0xBD),
            Triple('=', '+', 0xBB),
            Triple('[', '{', 0xDB),
            Triple(']', '}', 0xDD),
            Triple('\\', '|', 0xDC),
            Triple(';', ':', 0xBA),
            Triple('\'', '"', 0xDE),
            Triple(',', '<', 0xBC),
            Triple('.', '>', 0xBE),
            Triple('/', '?', 0xBF)
        )
        // Checked after letters and digits, but the sets do not overlap, so order only affects
        // speed.
        for ((normal, shifted, vk) in punctuation) {
            if (c == normal) return vk to false
            if (c == shifted) return vk to true
        }

        // Control characters map to their keys without Shift; '\r' and '\n' both become Enter, so
        // a "\r\n" pair sends Enter twice unless the caller collapses it. Anything else, including
        // accented letters and emoji, returns null and cannot be typed through VKs.
        return when (c) {
            '\t' -> 0x09 to false
            '\b' -> 0x08 to false
            '\n', '\r' -> 0x0D to false
            ' ' -> 0x20 to false
            else -> null
        }
    }
}
