package me.fenrolor.NVDARC.core.model

import java.util.UUID
import kotlinx.serialization.Serializable

/** A user-defined key combination: the modifiers are held while [key] is pressed. */
@Serializable
data class CustomShortcut(
    @Serializable(with = UUIDSerializer::class)
    val id: UUID = UUID.randomUUID(),
    val name: String,
    val modifiers: List<ShortcutModifier> = emptyList(),
    val key: ShortcutKey
)

/** The main key of a custom shortcut, with its Windows virtual-key code. */
@Serializable
enum class ShortcutKey(val displayName: String, val windowsVKCode: Int) {
    A("A", 0x41), B("B", 0x42), C("C", 0x43), D("D", 0x44), E("E", 0x45), F("F", 0x46),
    G("G", 0x47), H("H", 0x48), I("I", 0x49), J("J", 0x4A), K("K", 0x4B), L("L", 0x4C),
    M("M", 0x4D), N("N", 0x4E), O("O", 0x4F), P("P", 0x50), Q("Q", 0x51), R("R", 0x52),
    S("S", 0x53), T("T", 0x54), U("U", 0x55), V("V", 0x56), W("W", 0x57), X("X", 0x58),
    Y("Y", 0x59), Z("Z", 0x5A),
    DIGIT_0("0", 0x30), DIGIT_1("1", 0x31), DIGIT_2("2", 0x32), DIGIT_3("3", 0x33),
    DIGIT_4("4", 0x34), DIGIT_5("5", 0x35), DIGIT_6("6", 0x36), DIGIT_7("7", 0x37),
    DIGIT_8("8", 0x38), DIGIT_9("9", 0x39),
    F1("F1", 0x70), F2("F2", 0x71), F3("F3", 0x72), F4("F4", 0x73), F5("F5", 0x74),
    F6("F6", 0x75), F7("F7", 0x76), F8("F8", 0x77), F9("F9", 0x78), F10("F10", 0x79),
    F11("F11", 0x7A), F12("F12", 0x7B),
    ESCAPE("Escape", 0x1B), TAB("Tab", 0x09), ENTER("Enter", 0x0D), SPACE("Space", 0x20),
    BACKSPACE("Backspace", 0x08), DELETE("Delete", 0x2E), INSERT("Insert", 0x2D),
    HOME("Home", 0x24), END("End", 0x23), PAGE_UP("Page Up", 0x21), PAGE_DOWN("Page Down", 0x22),
    UP("Up", 0x26), DOWN("Down", 0x28), LEFT("Left", 0x25), RIGHT("Right", 0x27),
    APPS("Applications", 0x5D)
}
