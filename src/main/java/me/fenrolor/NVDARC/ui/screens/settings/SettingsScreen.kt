/*
 * Draws the main settings page and opens its add dialogs. Settings, engines, the current engine
 * and voices are collected from the view model as lifecycle-aware state. Each change goes straight
 * to a view-model setter, and the page shows the result once the settings flow emits it. Two local
 * flags open the remapping and shortcut dialogs, which sit outside the scrolling page, and the
 * rotor row leads to a separate screen through onConfigureRotor.
 */
package me.fenrolor.NVDARC.ui.screens.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import me.fenrolor.NVDARC.R
import me.fenrolor.NVDARC.core.model.CustomShortcut
import me.fenrolor.NVDARC.core.model.ShortcutKey
import me.fenrolor.NVDARC.core.model.ShortcutModifier
import me.fenrolor.NVDARC.core.model.Soundpack
import me.fenrolor.NVDARC.core.model.Waveform

@Composable
fun SettingsScreen(
    onBack: () -> Unit,
    onConfigureRotor: () -> Unit,
    viewModel: SettingsViewModel = hiltViewModel()
) {
    // These stay as State objects rather than delegated values, so TtsSettings receives them
    // whole. The rest of the page reads settings once into current.
    val settings = viewModel.settings.collectAsStateWithLifecycle()
    val engines = viewModel.availableEngines.collectAsStateWithLifecycle()
    val currentEngine = viewModel.currentEngine.collectAsStateWithLifecycle()
    val voices = viewModel.availableVoices.collectAsStateWithLifecycle()
    // Each flag is set by an add button and cleared by its dialog's dismiss or add. While a flag
    // is true, its dialog is composed below the page.
    var showAddRemapping by remember { mutableStateOf(false) }
    var showAddShortcut by remember { mutableStateOf(false) }
    val current = settings.value

    SettingsPage(stringResource(R.string.settings), onBack) {
        SectionTitle(stringResource(R.string.general))
        SwitchPreference(
            title = stringResource(R.string.connect_on_launch),
            checked = current.connectOnLaunch,
            onCheckedChange = viewModel::setConnectOnLaunch
        )
        SwitchPreference(
            title = stringResource(R.string.play_sounds),
            checked = current.playSounds,
            onCheckedChange = viewModel::setPlaySounds
        )
        // Options are keyed by enum name and shown by display name. valueOf maps a pick back, and
        // because the keys come from entries, every pick names an existing constant.
        DropdownPreference(
            title = stringResource(R.string.soundpack),
            value = current.soundpack.displayName,
            options = Soundpack.entries.map { it.name to it.displayName },
            onValueChange = { name -> viewModel.setSoundpack(Soundpack.valueOf(name)) }
        )
        // Uses the same name-keyed scheme as the soundpack list.
        DropdownPreference(
            title = stringResource(R.string.tone_waveform),
            value = current.toneWaveform.displayName,
            options = Waveform.entries.map { it.name to it.displayName },
            onValueChange = { name -> viewModel.setToneWaveform(Waveform.valueOf(name)) }
        )
        SwitchPreference(
            title = stringResource(R.string.sticky_modifiers),
            checked = current.stickyModifiers,
            onCheckedChange = viewModel::setStickyModifiers,
            summary = stringResource(R.string.sticky_modifiers_hint)
        )

        HorizontalDivider()
        SectionTitle(stringResource(R.string.tts_settings))
        TtsSettings(viewModel, settings, engines, currentEngine, voices)

        HorizontalDivider()
        SectionTitle(stringResource(R.string.key_remapping))
        Text(stringResource(R.string.key_remapping_hint), style = MaterialTheme.typography.bodySmall)
        // An empty list shows a placeholder line but still offers the add button.
        if (current.keyRemappings.isEmpty()) {
            Text(stringResource(R.string.no_remappings))
        }
        // Each row joins the two keys' display names with the maps_to text. Its delete button
        // passes that remapping object back to the view model.
        current.keyRemappings.forEach { remapping ->
            DeletableRow(
                text = "${remapping.fromKey.displayName} ${stringResource(R.string.maps_to)} ${remapping.toKey.displayName}",
                onDelete = { viewModel.deleteKeyRemapping(remapping) }
            )
        }
        Button(onClick = { showAddRemapping = true }) { Text(stringResource(R.string.add_remapping)) }

        HorizontalDivider()
        SectionTitle(stringResource(R.string.custom_shortcuts))
        Text(stringResource(R.string.custom_shortcuts_hint), style = MaterialTheme.typography.bodySmall)
        if (current.customShortcuts.isEmpty()) {
            Text(stringResource(R.string.no_shortcuts))
        }
        // Rows use shortcutLabel, the same text the rotor screen shows, so a shortcut reads the
        // same in both places.
        current.customShortcuts.forEach { shortcut ->
            DeletableRow(text = shortcutLabel(shortcut), onDelete = { viewModel.deleteCustomShortcut(shortcut) })
        }
        Button(onClick = { showAddShortcut = true }) { Text(stringResource(R.string.add_shortcut)) }

        HorizontalDivider()
        // The whole block is one click target that calls onConfigureRotor. The line below shows
        // how many rotor actions are enabled, formatted from the size of the stored collection.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onConfigureRotor)
                .padding(vertical = 12.dp)
        ) {
            Text(stringResource(R.string.rotor_actions), style = MaterialTheme.typography.bodyLarge)
            Text(
                stringResource(R.string.actions_enabled_count, current.enabledRotorActions.size),
                style = MaterialTheme.typography.bodySmall
            )
        }
    }

    // The dialog receives the current remappings. Adding calls the view model first and then
    // closes the dialog.
    if (showAddRemapping) {
        AddKeyRemappingDialog(
            existingRemappings = current.keyRemappings,
            onDismiss = { showAddRemapping = false },
            onAdd = {
                viewModel.addKeyRemapping(it)
                showAddRemapping = false
            }
        )
    }
    if (showAddShortcut) {
        AddShortcutDialog(
            onDismiss = { showAddShortcut = false },
            onAdd = {
                viewModel.addCustomShortcut(it)
                showAddShortcut = false
            }
        )
    }
}

/** "Ctrl+Alt+T (Name)". */
fun shortcutLabel(shortcut: CustomShortcut): String =
    (shortcut.modifiers.map { it.displayName } + shortcut.key.displayName).joinToString("+") + " (${shortcut.name})"

/**
 * Section headings in the primary colour, with extra space above to separate the sections.
 */
@Composable
private fun SectionTitle(title: String) {
    Text(
        title,
        style = MaterialTheme.typography.titleMedium,
        color = MaterialTheme.colorScheme.primary,
        modifier = Modifier.padding(top = 16.dp, bottom = 8.dp)
    )
}

/**
 * The delete icon's spoken label joins the delete word with the row text, so a screen reader can
 * tell the buttons of different rows apart.
 */
@Composable
private fun DeletableRow(text: String, onDelete: () -> Unit) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(text, modifier = Modifier.weight(1f))
        IconButton(onClick = onDelete) {
            Icon(Icons.Default.Delete, contentDescription = "${stringResource(R.string.delete)} $text")
        }
    }
}

/**
 * Builds a new shortcut from a name, any set of modifiers and one key. Its state lives in remember
 * inside the dialog, and the screen removes the dialog on close, so each opening starts over with
 * an empty name, no modifiers and key A.
 */
@Composable
private fun AddShortcutDialog(onDismiss: () -> Unit, onAdd: (CustomShortcut) -> Unit) {
    var name by remember { mutableStateOf("") }
    var modifiers by remember { mutableStateOf(listOf<ShortcutModifier>()) }
    var key by remember { mutableStateOf(ShortcutKey.A) }

    // Add is enabled only once the name has a non-blank character, and the name is trimmed before
    // the shortcut is built, so "  Quit " is stored as "Quit". Cancel and taps outside the dialog
    // both call onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.add_shortcut)) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(
                    value = name,
                    onValueChange = { name = it },
                    label = { Text(stringResource(R.string.shortcut_name)) },
                    singleLine = true
                )
                Text(stringResource(R.string.modifiers), style = MaterialTheme.typography.titleSmall)
                Row(
                    modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    // One chip per modifier. A tap removes the modifier if it is in the list and
                    // adds it otherwise, so the list never holds one modifier twice.
                    ShortcutModifier.entries.forEach { modifier ->
                        FilterChip(
                            selected = modifier in modifiers,
                            onClick = {
                                modifiers = if (modifier in modifiers) modifiers - modifier else modifiers + modifier
                            },
                            label = { Text(modifier.displayName) }
                        )
                    }
                }
                // Reuses the dropdown row: its keys are enum names, which valueOf turns back into
                // a key.
                DropdownPreference(
                    title = stringResource(R.string.key),
                    value = key.displayName,
                    options = ShortcutKey.entries.map { it.name to it.displayName },
                    onValueChange = { key = ShortcutKey.valueOf(it) }
                )
            }
        },
        confirmButton = {
            TextButton(
                onClick = {
                    // Modifiers are pressed in their declared order, whatever order they were picked in.
                    onAdd(CustomShortcut(name = name.trim(), modifiers = modifiers.sorted(), key = key))
                },
                enabled = name.isNotBlank()
            ) { Text(stringResource(R.string.add)) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) }
        }
    )
}

