/*
 * Lets the user choose which rotor actions are enabled. It reads the stored settings and offers
 * bulk buttons to enable all, disable all and reset. It then lists every category with one switch
 * per action, asks the view model for each switch's state and toggles through it.
 */
package me.fenrolor.NVDARC.ui.screens.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import me.fenrolor.NVDARC.R
import me.fenrolor.NVDARC.core.model.RotorAction
import me.fenrolor.NVDARC.core.model.RotorActionCategory

@Composable
fun RotorActionsScreen(
    onBack: () -> Unit,
    viewModel: SettingsViewModel = hiltViewModel()
) {
    val settings by viewModel.settings.collectAsStateWithLifecycle()

    SettingsPage(stringResource(R.string.rotor_actions), onBack) {
        Text(stringResource(R.string.rotor_actions_hint), style = MaterialTheme.typography.bodySmall)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedButton(onClick = viewModel::enableAllRotorActions) { Text(stringResource(R.string.enable_all)) }
            OutlinedButton(onClick = viewModel::disableAllRotorActions) { Text(stringResource(R.string.disable_all)) }
        }
        OutlinedButton(onClick = viewModel::resetRotorActionsToDefault) {
            Text(stringResource(R.string.reset_to_defaults))
        }
        // Categories appear in declared order. The custom shortcut category has no fixed actions:
        // its entries come from the stored shortcuts, each wrapped as an action by its id and
        // labelled as in the settings list, so deleting a shortcut also removes its switch.
        RotorActionCategory.entries.forEach { category ->
            val actions: List<Pair<RotorAction, String>> = if (category == RotorActionCategory.CUSTOM_SHORTCUTS) {
                settings.customShortcuts.map { RotorAction.CustomShortcutAction(it.id) to shortcutLabel(it) }
            } else {
                category.actions.map { it to it.displayName }
            }
            // A category with no actions, such as the shortcut category when no shortcuts exist,
            // gets neither a title nor switches.
            if (actions.isNotEmpty()) {
                Text(
                    category.displayName,
                    style = MaterialTheme.typography.titleMedium,
                    color = MaterialTheme.colorScheme.primary,
                    modifier = Modifier.padding(top = 16.dp, bottom = 4.dp)
                )
            }
            // onCheckedChange ignores the value the switch requests and just toggles, so the view
            // model alone decides the new state.
            actions.forEach { (action, label) ->
                SwitchPreference(
                    title = label,
                    // This column reads settings, so it recomposes with each stored change.
                    checked = viewModel.isRotorActionEnabled(action),
                    onCheckedChange = { viewModel.toggleRotorAction(action) }
                )
            }
        }
    }
}
