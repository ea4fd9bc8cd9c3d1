/*
 * Supplies the building blocks of the settings screens: switch, dropdown and slider rows, and a
 * page frame with a back button over a scrolling column. The rows show the value the caller passes
 * and report changes through callbacks, so nothing changes on screen until the caller feeds the
 * new value back. Only the dropdown holds local state, namely whether its menu is open.
 */
package me.fenrolor.NVDARC.ui.screens.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import me.fenrolor.NVDARC.R

/** A speech engine: its package and the name it shows. */
data class EngineInfo(val packageName: String, val displayName: String)

/** A voice of the current engine. */
data class VoiceInfo(val identifier: String, val displayName: String)

/** A row with a title, an optional summary, and a switch; the whole row toggles. */
@Composable
fun SwitchPreference(
    title: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    summary: String? = null
) {
    /**
     * The row carries the click with the switch role and passes !checked, so tapping anywhere,
     * title included, asks for the opposite of the shown value.
     */
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(role = Role.Switch) { onCheckedChange(!checked) }
            .padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(title, style = MaterialTheme.typography.bodyLarge)
            summary?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
        }
        // A null onCheckedChange makes the switch display-only, which leaves the row as the single
        // touch and accessibility target.
        Switch(checked = checked, onCheckedChange = null)
    }
}

/** A row showing the current [value]; tapping it lists [options] as (key, label) pairs. */
@Composable
fun DropdownPreference(
    title: String,
    value: String,
    options: List<Pair<String, String>>,
    onValueChange: (String) -> Unit
) {
    // Only the menu's open state is kept here. The chosen option is not kept, so the caller must
    // update value.
    var expanded by remember { mutableStateOf(false) }
    Box {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(role = Role.DropdownList) { expanded = true }
                .padding(vertical = 8.dp)
        ) {
            Text(title, style = MaterialTheme.typography.bodyLarge)
            Text(value, style = MaterialTheme.typography.bodySmall)
        }
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // Each option pairs a key, which goes back to the caller, with a label, which the menu
            // shows. A pick closes the menu before reporting the key, and an empty list opens an
            // empty menu.
            options.forEach { (key, label) ->
                DropdownMenuItem(
                    text = { Text(label) },
                    onClick = {
                        expanded = false
                        onValueChange(key)
                    }
                )
            }
        }
    }
}

/**
 * A title and a caller-formatted reading over a continuous slider. valueDisplay is not derived
 * from value, so the caller must keep the two in step. onValueChange fires on every drag step, not
 * only on release.
 */
@Composable
fun SliderPreference(
    title: String,
    value: Float,
    valueRange: ClosedFloatingPointRange<Float>,
    onValueChange: (Float) -> Unit,
    valueDisplay: String
) {
    Column(modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(title, style = MaterialTheme.typography.bodyLarge, modifier = Modifier.weight(1f))
            Text(valueDisplay, style = MaterialTheme.typography.bodySmall)
        }
        Slider(value = value, onValueChange = onValueChange, valueRange = valueRange)
    }
}

/** A settings page: a top bar with [title] and back, over a scrolling column. */
@Composable
fun SettingsPage(title: String, onBack: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    // The Scaffold padding is applied before verticalScroll so the content starts below the top
    // bar. The 16dp padding inside the scroll gives the scrolled content its margin. Content runs
    // in ColumnScope, so callers can use column modifiers.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(title) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.back))
                    }
                }
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            content = content
        )
    }
}
