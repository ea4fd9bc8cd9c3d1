/*
 * Holds navigation route names and builds routes that carry a machine id.
 */
package me.fenrolor.NVDARC.ui.navigation

object NavRoutes {
    const val MACHINE_LIST = "machines"
    const val MACHINE_EDITOR = "machine_editor"
    const val SESSION = "session"
    const val SETTINGS = "settings"
    const val ROTOR_ACTIONS = "rotor_actions"

    /**
     * With id "a1" this returns "machine_editor?machineId=a1"; with null, the bare editor route.
     */
    fun machineEditor(machineId: String? = null): String {
        return if (machineId != null) "$MACHINE_EDITOR?machineId=$machineId" else MACHINE_EDITOR
    }

    fun session(machineId: String): String = "$SESSION/$machineId"
}
