/*
 * Builds the collapsible key panels of a session screen. Each public section passes a title, the
 * caller's expanded flag and its toggle to KeySection, which draws a card with a tappable header
 * and shows the body only while expanded. The navigation, function and common sections build
 * (label, description, code) triples, and KeyRows lays them out in equal-width rows and sends only
 * the integer code back. The modifier section draws chips whose selection comes from the caller's
 * map. The shortcut section sends back the whole CustomShortcut. No section keeps state of its
 * own.
 */
package me.fenrolor.NVDARC.ui.screens.session.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.unit.dp
import me.fenrolor.NVDARC.R
import me.fenrolor.NVDARC.core.model.CustomShortcut

// Keys are Windows virtual-key codes, as SessionViewModel sends them.

/** A section's title row; tapping it shows or hides the section. */
@Composable
fun SectionHeader(title: String, isExpanded: Boolean, onToggle: () -> Unit) {
    // The click and the heading role sit on the whole row, so a tap anywhere on it calls onToggle.
    // The row does not flip isExpanded itself; the caller must do that.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onToggle)
            .semantics { heading() },
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(title, style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
        // The icon and its spoken label name the action a tap would take: collapse while expanded,
        // expand while collapsed.
        Icon(
            if (isExpanded) Icons.Default.ExpandLess else Icons.Default.ExpandMore,
            contentDescription = stringResource(if (isExpanded) R.string.collapse else R.string.expand)
        )
    }
}

/**
 * Shared card frame of every section. The header is always visible, and the body sits under
 * AnimatedVisibility, so once the exit animation of a collapse ends, the keys leave the
 * composition and the accessibility tree.
 */
@Composable
private fun KeySection(
    title: String,
    expanded: Boolean,
    onToggle: () -> Unit,
    content: @Composable () -> Unit
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            SectionHeader(title = title, isExpanded = expanded, onToggle = onToggle)
            AnimatedVisibility(visible = expanded) {
                Column(modifier = Modifier.padding(top = 12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    content()
                }
            }
        }
    }
}

/** Keys as (label, spoken description, virtual key), laid out [perRow] to a row. */
@Composable
private fun KeyRows(keys: List<Triple<String, String, Int>>, perRow: Int, onKeyPress: (Int) -> Unit) {
    // chunked splits the keys into rows of perRow, and the last row holds the remainder, so 8 keys
    // at 3 per row give rows of 3, 3 and 2. Each button weighs 1f, so the keys of a shorter last
    // row share the full width and come out wider.
    keys.chunked(perRow).forEach { row ->
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            row.forEach { (label, description, vk) ->
                KeyButton(
                    label = label,
                    onClick = { onKeyPress(vk) },
                    modifier = Modifier.weight(1f),
                    compact = true,
                    contentDescription = description
                )
            }
        }
    }
}

/**
 * Composable only because stringResource needs a composition. The strings resolve in the current
 * locale, so the key lists must be built inside composable bodies.
 */
@Composable
private fun key(labelRes: Int, descriptionRes: Int, vk: Int): Triple<String, String, Int> =
    Triple(stringResource(labelRes), stringResource(descriptionRes), vk)

/** Toggles for the held modifiers; a selected chip is held down on the remote. */
@Composable
fun ModifierKeysSection(
    modifierStates: Map<Int, Boolean>,
    expanded: Boolean,
    onToggle: () -> Unit,
    onModifierTap: (Int) -> Unit
) {
    val modifiers = listOf(
        R.string.key_shift to 16, R.string.key_ctrl to 17, R.string.key_alt to 18,
        R.string.key_win to 91, R.string.key_insert to 45, R.string.key_caps_lock to 20
    )
    KeySection(stringResource(R.string.section_modifiers), expanded, onToggle) {
        modifiers.chunked(3).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                row.forEach { (labelRes, vk) ->
                    val label = stringResource(labelRes)
                    // A code missing from the map counts as inactive, just as an explicit false
                    // does.
                    val active = modifierStates[vk] == true
                    // The spoken state is a formatted string with the label as its argument. It is
                    // set as stateDescription, so a screen reader announces it along with the
                    // chip.
                    val state = stringResource(if (active) R.string.modifier_active else R.string.modifier_inactive, label)
                    FilterChip(
                        selected = active,
                        onClick = { onModifierTap(vk) },
                        label = { Text(label) },
                        modifier = Modifier.semantics { stateDescription = state }
                    )
                }
            }
        }
    }
}

@Composable
fun NavigationKeysSection(expanded: Boolean, onToggle: () -> Unit, onKeyPress: (Int) -> Unit) {
    // Eight keys in reading order, which form rows of three, three and two at three per row. The
    // same resource serves as both label and spoken description.
    val keys = listOf(
        key(R.string.key_home, R.string.key_home, 36),
        key(R.string.key_up, R.string.key_up, 38),
        key(R.string.key_page_up, R.string.key_page_up, 33),
        key(R.string.key_left, R.string.key_left, 37),
        key(R.string.key_down, R.string.key_down, 40),
        key(R.string.key_right, R.string.key_right, 39),
        key(R.string.key_end, R.string.key_end, 35),
        key(R.string.key_page_down, R.string.key_page_down, 34),
    )
    KeySection(stringResource(R.string.section_navigation), expanded, onToggle) {
        KeyRows(keys, 3, onKeyPress)
    }
}

@Composable
fun FunctionKeysSection(expanded: Boolean, onToggle: () -> Unit, onKeyPress: (Int) -> Unit) {
    // F1 is 112, and F2 to F12 follow it.
    val keys = (1..12).map { Triple("F$it", "F$it", 111 + it) }
    // Twelve keys at four per row give three full rows; for example, it = 5 yields label F5 and
    // code 116.
    KeySection(stringResource(R.string.section_function_keys), expanded, onToggle) {
        KeyRows(keys, 4, onKeyPress)
    }
}

@Composable
fun CommonKeysSection(expanded: Boolean, onToggle: () -> Unit, onKeyPress: (Int) -> Unit) {
    // Seven keys at four per row give a row of four and a row of three. Esc and Del show a short
    // label but speak a longer description.
    val keys = listOf(
        key(R.string.key_esc, R.string.key_escape, 27),
        key(R.string.key_tab, R.string.key_tab, 9),
        key(R.string.key_enter, R.string.key_enter, 13),
        key(R.string.key_space, R.string.key_space, 32),
        key(R.string.key_backspace, R.string.key_backspace, 8),
        key(R.string.key_del, R.string.key_delete, 46),
        key(R.string.key_apps, R.string.key_apps, 93),
    )
    KeySection(stringResource(R.string.section_common), expanded, onToggle) {
        KeyRows(keys, 4, onKeyPress)
    }
}

@Composable
fun CustomShortcutsSection(
    shortcuts: List<CustomShortcut>,
    expanded: Boolean,
    onToggle: () -> Unit,
    onShortcutTap: (CustomShortcut) -> Unit
) {
    // With an empty list, the expanded card shows only its header. A tap hands over the whole
    // shortcut rather than a key code, so the caller decides how to send its modifiers and key.
    KeySection(stringResource(R.string.section_shortcuts), expanded, onToggle) {
        shortcuts.forEach { shortcut ->
            KeyButton(
                label = shortcut.name,
                onClick = { onShortcutTap(shortcut) },
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}
