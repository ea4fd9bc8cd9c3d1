/*
 * Shows a dialog for picking a source key and a target key, each from a dropdown of every
 * RemappableKey value, and passes a new KeyRemapping to onAdd. The chosen keys and the open/closed
 * state of each dropdown are remembered state, so they survive recomposition. On each
 * recomposition the conflict and same-key checks are worked out again from that state and
 * existingRemappings; they enable or disable the Add button and show error text. Dismissing and
 * Cancel call onDismiss, but Add only calls onAdd, so the caller decides whether the dialog
 * closes.
 */
package me.fenrolor.NVDARC.ui.screens.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import me.fenrolor.NVDARC.R
import me.fenrolor.NVDARC.core.model.KeyRemapping
import me.fenrolor.NVDARC.core.model.RemappableKey

@Composable
fun AddKeyRemappingDialog(
    existingRemappings: List<KeyRemapping>,
    onDismiss: () -> Unit,
    onAdd: (KeyRemapping) -> Unit,
) {
    // The pair starts as RIGHT_ALT to INSERT, so the checks below apply to these defaults before
    // the user picks anything.
    var selectedSource by remember { mutableStateOf(RemappableKey.RIGHT_ALT) }
    var selectedTarget by remember { mutableStateOf(RemappableKey.INSERT) }
    var showSourcePicker by remember { mutableStateOf(false) }
    var showTargetPicker by remember { mutableStateOf(false) }

    // A conflict means an existing mapping already uses the chosen source as its fromKey; reusing
    // a target is allowed. For example, if a RIGHT_ALT mapping already exists, the default
    // selection is flagged as soon as the dialog opens.
    val isConflicting = existingRemappings.any { it.fromKey == selectedSource }
    // Keys are compared by windowsVKCode, not by enum identity, so two different entries that
    // share a code also count as the same key.
    val isSameKey = selectedSource.windowsVKCode == selectedTarget.windowsVKCode
    // Both flags must be false for Add to be enabled.
    val isValid = !isConflicting && !isSameKey

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Add Key Remapping") },
        text = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // From key
                Text(stringResource(R.string.from_key), style = MaterialTheme.typography.titleSmall)
                // Opening the menu only sets the flag; the DropdownMenu below reads it as its
                // expanded value.
                OutlinedButton(
                    onClick = { showSourcePicker = true },
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    Text(selectedSource.displayName)
                }
                DropdownMenu(
                    expanded = showSourcePicker,
                    onDismissRequest = { showSourcePicker = false },
                ) {
                    // Every enum value is listed, including the one currently chosen as the
                    // target. Picking an item sets the source and closes the menu in one click.
                    RemappableKey.values().forEach { key ->
                        DropdownMenuItem(
                            text = { Text(key.displayName) },
                            onClick = {
                                selectedSource = key
                                showSourcePicker = false
                            },
                            leadingIcon = {
                                if (key == selectedSource) {
                                    // The check icon has a null content description, so only its
                                    // visual presence marks the current choice.
                                    Icon(Icons.Filled.Check, contentDescription = null)
                                }
                            },
                        )
                    }
                }

                // To key
                Text(stringResource(R.string.to_key), style = MaterialTheme.typography.titleSmall)
                OutlinedButton(
                    onClick = { showTargetPicker = true },
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    Text(selectedTarget.displayName)
                }
                DropdownMenu(
                    expanded = showTargetPicker,
                    onDismissRequest = { showTargetPicker = false },
                ) {
                    // Same as the source list. Choosing a target equal to the source is not
                    // blocked here; the same-key check reports it instead.
                    RemappableKey.values().forEach { key ->
                        DropdownMenuItem(
                            text = { Text(key.displayName) },
                            onClick = {
                                selectedTarget = key
                                showTargetPicker = false
                            },
                            leadingIcon = {
                                if (key == selectedTarget) {
                                    Icon(Icons.Filled.Check, contentDescription = null)
                                }
                            },
                        )
                    }
                }

                // Validation messages
                if (isConflicting) {
                    // The two error texts are independent, so both can show at once, for example
                    // when the source is already remapped and also equal to the target.
                    Text(
                        stringResource(R.string.key_already_remapped),
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                // The same-key error appears whenever the source and target share a windowsVKCode.
                if (isSameKey) {
                    Text(
                        stringResource(R.string.cannot_remap_to_same),
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        },
        confirmButton = {
            TextButton(
                onClick = {
                    onAdd(KeyRemapping(fromKey = selectedSource, toKey = selectedTarget))
                },
                enabled = isValid,
            ) { Text("Add") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Cancel") }
        },
    )
}
