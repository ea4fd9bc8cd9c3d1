/*
 * Defines the fixed set of rotor actions as a serializable sealed hierarchy: one data object per
 * key or app command, plus a data class that points at a user shortcut by UUID. Every subtype
 * supplies an id, a display label and a category, so callers can store, show and group actions
 * without knowing which subtype they hold. The companion's two lists give the full catalogue of
 * fixed actions and a smaller default subset drawn from it.
 */
package me.fenrolor.NVDARC.core.model

import java.util.UUID
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Actions available from the typing rotor. Each has a stable string id
 * for persistence.
 */
@Serializable
sealed class RotorAction {
    abstract val id: String
    /**
     * Human-readable label, which can differ from the id ("Shift+Tab" for shiftTab, "Toggle
     * Windows" for toggleWin); every CustomShortcutAction shares the same generic label.
     */
    abstract val displayName: String
    /**
     * Groups actions by kind; every object declared under one heading here uses the same category
     * value.
     */
    abstract val category: RotorActionCategory

    /**
     * As data objects these are singletons with structural equals, so comparing a decoded action
     * with Tab works by value and toString prints the object name.
     */
    @Serializable @SerialName("tab") data object Tab : RotorAction() {
        override val id = "tab"; override val displayName = "Tab"; override val category = RotorActionCategory.COMMON_KEYS
    }
    @Serializable @SerialName("shiftTab") data object ShiftTab : RotorAction() {
        override val id = "shiftTab"; override val displayName = "Shift+Tab"; override val category = RotorActionCategory.COMMON_KEYS
    }
    @Serializable @SerialName("escape") data object Escape : RotorAction() {
        override val id = "escape"; override val displayName = "Escape"; override val category = RotorActionCategory.COMMON_KEYS
    }
    @Serializable @SerialName("enter") data object Enter : RotorAction() {
        override val id = "enter"; override val displayName = "Enter"; override val category = RotorActionCategory.COMMON_KEYS
    }
    @Serializable @SerialName("space") data object Space : RotorAction() {
        override val id = "space"; override val displayName = "Space"; override val category = RotorActionCategory.COMMON_KEYS
    }
    @Serializable @SerialName("backspace") data object Backspace : RotorAction() {
        override val id = "backspace"; override val displayName = "Backspace"; override val category = RotorActionCategory.COMMON_KEYS
    }
    @Serializable @SerialName("delete") data object Delete : RotorAction() {
        override val id = "delete"; override val displayName = "Delete"; override val category = RotorActionCategory.COMMON_KEYS
    }
    @Serializable @SerialName("insert") data object Insert : RotorAction() {
        override val id = "insert"; override val displayName = "Insert"; override val category = RotorActionCategory.COMMON_KEYS
    }

    /**
     * Arrow keys share ARROW_KEYS; none of them is in defaultEnabled.
     */
    @Serializable @SerialName("arrowUp") data object ArrowUp : RotorAction() {
        override val id = "arrowUp"; override val displayName = "Up Arrow"; override val category = RotorActionCategory.ARROW_KEYS
    }
    @Serializable @SerialName("arrowDown") data object ArrowDown : RotorAction() {
        override val id = "arrowDown"; override val displayName = "Down Arrow"; override val category = RotorActionCategory.ARROW_KEYS
    }
    @Serializable @SerialName("arrowLeft") data object ArrowLeft : RotorAction() {
        override val id = "arrowLeft"; override val displayName = "Left Arrow"; override val category = RotorActionCategory.ARROW_KEYS
    }
    @Serializable @SerialName("arrowRight") data object ArrowRight : RotorAction() {
        override val id = "arrowRight"; override val displayName = "Right Arrow"; override val category = RotorActionCategory.ARROW_KEYS
    }

    /**
     * Paging and line-edge keys use NAVIGATION_KEYS rather than ARROW_KEYS.
     */
    @Serializable @SerialName("home") data object Home : RotorAction() {
        override val id = "home"; override val displayName = "Home"; override val category = RotorActionCategory.NAVIGATION_KEYS
    }
    @Serializable @SerialName("end") data object End : RotorAction() {
        override val id = "end"; override val displayName = "End"; override val category = RotorActionCategory.NAVIGATION_KEYS
    }
    @Serializable @SerialName("pageUp") data object PageUp : RotorAction() {
        override val id = "pageUp"; override val displayName = "Page Up"; override val category = RotorActionCategory.NAVIGATION_KEYS
    }
    @Serializable @SerialName("pageDown") data object PageDown : RotorAction() {
        override val id = "pageDown"; override val displayName = "Page Down"; override val category = RotorActionCategory.NAVIGATION_KEYS
    }

    /**
     * Function keys F1 to F12, one object each on a single line, all in FUNCTION_KEYS; id and
     * serial name follow the lowercase pattern "f" plus the number.
     */
    @Serializable @SerialName("f1") data object F1 : RotorAction() { override val id = "f1"; override val displayName = "F1"; override val category = RotorActionCategory.FUNCTION_KEYS }
    @Serializable @SerialName("f2") data object F2 : RotorAction() { override val id = "f2"; override val displayName = "F2"; override val category = RotorActionCategory.FUNCTION_KEYS }
    @Serializable @SerialName("f3") data object F3 : RotorAction() { override val id = "f3"; override val displayName = "F3"; override val category = RotorActionCategory.FUNCTION_KEYS }
    @Serializable @SerialName("f4") data object F4 : RotorAction() { override val id = "f4"; override val displayName = "F4"; override val category = RotorActionCategory.FUNCTION_KEYS }
    @Serializable @SerialName("f5") data object F5 : RotorAction() { override val id = "f5"; override val displayName = "F5"; override val category = RotorActionCategory.FUNCTION_KEYS }
    @Serializable @SerialName("f6") data object F6 : RotorAction() { override val id = "f6"; override val displayName = "F6"; override val category = RotorActionCategory.FUNCTION_KEYS }
    @Serializable @SerialName("f7") data object F7 : RotorAction() { override val id = "f7"; override val displayName = "F7"; override val category = RotorActionCategory.FUNCTION_KEYS }
    @Serializable @SerialName("f8") data object F8 : RotorAction() { override val id = "f8"; override val displayName = "F8"; override val category = RotorActionCategory.FUNCTION_KEYS }
    @Serializable @SerialName("f9") data object F9 : RotorAction() { override val id = "f9"; override val displayName = "F9"; override val category = RotorActionCategory.FUNCTION_KEYS }
    @Serializable @SerialName("f10") data object F10 : RotorAction() { override val id = "f10"; override val displayName = "F10"; override val category = RotorActionCategory.FUNCTION_KEYS }
    @Serializable @SerialName("f11") data object F11 : RotorAction() { override val id = "f11"; override val displayName = "F11"; override val category = RotorActionCategory.FUNCTION_KEYS }
    @Serializable @SerialName("f12") data object F12 : RotorAction() { override val id = "f12"; override val displayName = "F12"; override val category = RotorActionCategory.FUNCTION_KEYS }

    /**
     * Modifier toggles sit in MODIFIER_KEYS, separate from the app commands below such as
     * ReleaseAllModifiers and ToggleStickyModifiers.
     */
    @Serializable @SerialName("toggleShift") data object ToggleShift : RotorAction() {
        override val id = "toggleShift"; override val displayName = "Toggle Shift"; override val category = RotorActionCategory.MODIFIER_KEYS
    }
    @Serializable @SerialName("toggleControl") data object ToggleControl : RotorAction() {
        override val id = "toggleControl"; override val displayName = "Toggle Control"; override val category = RotorActionCategory.MODIFIER_KEYS
    }
    @Serializable @SerialName("toggleAlt") data object ToggleAlt : RotorAction() {
        override val id = "toggleAlt"; override val displayName = "Toggle Alt"; override val category = RotorActionCategory.MODIFIER_KEYS
    }
    @Serializable @SerialName("toggleWin") data object ToggleWin : RotorAction() {
        override val id = "toggleWin"; override val displayName = "Toggle Windows"; override val category = RotorActionCategory.MODIFIER_KEYS
    }
    @Serializable @SerialName("toggleInsert") data object ToggleInsert : RotorAction() {
        override val id = "toggleInsert"; override val displayName = "Toggle Insert"; override val category = RotorActionCategory.MODIFIER_KEYS
    }
    @Serializable @SerialName("toggleCapsLock") data object ToggleCapsLock : RotorAction() {
        override val id = "toggleCapsLock"; override val displayName = "Toggle Caps Lock"; override val category = RotorActionCategory.MODIFIER_KEYS
    }

    /**
     * App commands are not keys; all five use APP_CONTROLS and are listed first in
     * standardActions.
     */
    @Serializable @SerialName("muteSpeech") data object MuteSpeech : RotorAction() {
        override val id = "muteSpeech"; override val displayName = "Mute/Unmute Speech"; override val category = RotorActionCategory.APP_CONTROLS
    }
    @Serializable @SerialName("toggleStickyModifiers") data object ToggleStickyModifiers : RotorAction() {
        override val id = "toggleStickyModifiers"; override val displayName = "Toggle Sticky Modifiers"; override val category = RotorActionCategory.APP_CONTROLS
    }
    @Serializable @SerialName("sendClipboard") data object SendClipboard : RotorAction() {
        override val id = "sendClipboard"; override val displayName = "Send Clipboard"; override val category = RotorActionCategory.APP_CONTROLS
    }
    @Serializable @SerialName("releaseAllModifiers") data object ReleaseAllModifiers : RotorAction() {
        override val id = "releaseAllModifiers"; override val displayName = "Release All Modifiers"; override val category = RotorActionCategory.APP_CONTROLS
    }
    @Serializable @SerialName("disconnect") data object Disconnect : RotorAction() {
        override val id = "disconnect"; override val displayName = "Disconnect"; override val category = RotorActionCategory.APP_CONTROLS
    }

    /**
     * The only subtype that carries data, so it cannot appear in the static lists below; two
     * instances are equal exactly when their shortcutId values are equal, and shortcutId goes
     * through UUIDSerializer when encoded.
     */
    @Serializable @SerialName("customShortcut") data class CustomShortcutAction(
        @Serializable(with = UUIDSerializer::class) val shortcutId: UUID,
    ) : RotorAction() {
        /**
         * Unlike the objects, the id is built from the UUID rather than matching the
         * "customShortcut" serial name; for example, a shortcutId printing as
         * 123e4567-e89b-12d3-a456-426614174000 gives
         * "shortcut:123e4567-e89b-12d3-a456-426614174000", so every shortcut gets its own id.
         */
        override val id: String = "shortcut:$shortcutId"
        /**
         * Constant label; a specific shortcut's name has to be looked up elsewhere by shortcutId.
         */
        override val displayName: String = "Custom Shortcut"
        override val category: RotorActionCategory = RotorActionCategory.CUSTOM_SHORTCUTS
    }

    companion object {
        /**
         * Catalogue of all 39 fixed actions: 5 app controls, 8 common keys, 4 arrows, 4 navigation
         * keys, 12 function keys and 6 modifier toggles. App controls come first here even though
         * they are declared last, so this order and declaration order differ. A new data object is
         * not included unless it is added to this list by hand.
         */
        val standardActions: List<RotorAction> = listOf(
            MuteSpeech, ToggleStickyModifiers, SendClipboard, ReleaseAllModifiers, Disconnect,
            Tab, ShiftTab, Escape, Enter, Space, Backspace, Delete, Insert,
            ArrowUp, ArrowDown, ArrowLeft, ArrowRight,
            Home, End, PageUp, PageDown,
            F1, F2, F3, F4, F5, F6, F7, F8, F9, F10, F11, F12,
            ToggleShift, ToggleControl, ToggleAlt, ToggleWin, ToggleInsert, ToggleCapsLock,
        )

        /**
         * Ten entries, every one also present in standardActions. Delete, ToggleStickyModifiers,
         * Disconnect, and all arrow, navigation, function and modifier-toggle keys are left out.
         */
        val defaultEnabled: List<RotorAction> = listOf(
            MuteSpeech, SendClipboard, ReleaseAllModifiers,
            Tab, ShiftTab, Escape, Enter, Space, Backspace, Insert,
        )
    }
}
