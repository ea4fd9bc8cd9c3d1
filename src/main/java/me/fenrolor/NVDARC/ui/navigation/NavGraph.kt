/*
 * Builds the app's navigation graph, starting on the machine list, and hands each screen callbacks
 * that either navigate the shared controller to a new route or pop back to the previous entry.
 * From the list a user reaches a session, the machine editor or settings, and settings leads on to
 * rotor actions. Route strings from the NavRoutes helpers must fit the patterns declared here, or
 * navigation finds no matching destination.
 */
package me.fenrolor.NVDARC.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import me.fenrolor.NVDARC.ui.screens.machines.MachineEditorScreen
import me.fenrolor.NVDARC.ui.screens.machines.MachineListScreen
import me.fenrolor.NVDARC.ui.screens.session.SessionScreen
import me.fenrolor.NVDARC.ui.screens.settings.RotorActionsScreen
import me.fenrolor.NVDARC.ui.screens.settings.SettingsScreen

@Composable
fun NVDARemoteNavHost(navController: NavHostController = rememberNavController()) {
    NavHost(navController = navController, startDestination = NavRoutes.MACHINE_LIST) {
        composable(NavRoutes.MACHINE_LIST) {
            MachineListScreen(
                onConnect = { machineId -> navController.navigate(NavRoutes.session(machineId)) },
                onEdit = { machineId -> navController.navigate(NavRoutes.machineEditor(machineId)) },
                onSettings = { navController.navigate(NavRoutes.SETTINGS) },
            )
        }
        // The machine id is an optional query argument. A route with no query string still matches
        // this destination, and then machineId arrives as null.
        composable(
            route = "${NavRoutes.MACHINE_EDITOR}?machineId={machineId}",
            arguments = listOf(navArgument("machineId") {
                type = NavType.StringType
                nullable = true
                defaultValue = null
            }),
        ) { entry ->
            MachineEditorScreen(
                machineId = entry.arguments?.getString("machineId"),
                onBack = { navController.popBackStack() },
            )
        }
        // Here the machine id is a required path segment, so a session route without an id matches
        // no destination.
        composable(
            route = "${NavRoutes.SESSION}/{machineId}",
            arguments = listOf(navArgument("machineId") { type = NavType.StringType }),
        ) {
            // The machineId path argument is not read here; SessionScreen is given only its two
            // navigation callbacks, so the id reaches it through the back stack entry's arguments,
            // not as a parameter.
            SessionScreen(
                onNavigateBack = { navController.popBackStack() },
                onSettings = { navController.navigate(NavRoutes.SETTINGS) },
            )
        }
        composable(NavRoutes.SETTINGS) {
            SettingsScreen(
                onBack = { navController.popBackStack() },
                onConfigureRotor = { navController.navigate(NavRoutes.ROTOR_ACTIONS) },
            )
        }
        // This is reachable only from settings, and its back callback returns there.
        composable(NavRoutes.ROTOR_ACTIONS) {
            RotorActionsScreen(onBack = { navController.popBackStack() })
        }
    }
}
