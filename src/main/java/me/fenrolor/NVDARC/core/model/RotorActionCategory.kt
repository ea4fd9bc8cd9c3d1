/*
 * Groups rotor actions into named categories, each deriving its actions by filtering
 * RotorAction.standardActions.
 */
package me.fenrolor.NVDARC.core.model

enum class RotorActionCategory(val displayName: String) {
    APP_CONTROLS("App Controls"),
    COMMON_KEYS("Common Keys"),
    ARROW_KEYS("Arrow Keys"),
    NAVIGATION_KEYS("Navigation Keys"),
    FUNCTION_KEYS("Function Keys"),
    MODIFIER_KEYS("Modifier Keys"),
    CUSTOM_SHORTCUTS("Custom Shortcuts");

    /**
     * Recomputed on each access; order follows standardActions.
     */
    val actions: List<RotorAction>
        get() = RotorAction.standardActions.filter { it.category == this }
}
