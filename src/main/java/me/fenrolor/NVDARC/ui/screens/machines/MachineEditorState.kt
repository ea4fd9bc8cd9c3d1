/*
 * Holds the machine editor's form fields as text, plus loading, editing and saved flags.
 */
package me.fenrolor.NVDARC.ui.screens.machines

import java.util.UUID
import me.fenrolor.NVDARC.core.model.Machine

data class MachineEditorState(
    val id: UUID? = null,
    val name: String = "",
    val host: String = "",
    val port: String = Machine.DEFAULT_PORT.toString(),
    val key: String = "",
    val isLoading: Boolean = false,
    val isEditing: Boolean = false,
    val isSaved: Boolean = false
) {
    /**
     * Saving needs a nonblank name, host and key and a port that parses as Int, so "70000" passes
     * and "abc" fails.
     */
    val isValid: Boolean
        get() = name.isNotBlank() && host.isNotBlank() && key.isNotBlank() && port.toIntOrNull() != null
}
