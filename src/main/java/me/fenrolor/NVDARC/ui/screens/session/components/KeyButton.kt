package me.fenrolor.NVDARC.ui.screens.session.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

/**
 * A button that sends a key, styled with the secondary container colors. [compact] shrinks the padding and text.
 *
 * The button's a11y description defaults to its visible label; callers can override via [contentDescription] if a
 * keystroke needs a longer announcement.
 */
@Composable
fun KeyButton(
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    compact: Boolean = false,
    contentDescription: String = label,
) {
    // Setting contentDescription through semantics on the Button's modifier makes screen readers
    // announce that string instead of merging in the Text child's label, so an override replaces
    // the visible label entirely. Compact mode swaps Material's default padding for 8dp horizontal
    // and 4dp vertical so more keys fit in a row.
    Button(
        onClick = onClick,
        modifier = modifier.semantics { this.contentDescription = contentDescription },
        colors = ButtonDefaults.buttonColors(
            containerColor = MaterialTheme.colorScheme.secondaryContainer,
            contentColor = MaterialTheme.colorScheme.onSecondaryContainer,
        ),
        contentPadding = if (compact) PaddingValues(horizontal = 8.dp, vertical = 4.dp)
        else ButtonDefaults.ContentPadding,
    ) {
        // Text style follows the same compact flag as the padding, keeping small buttons legible
        // without clipping the label.
        Text(
            text = label,
            style = if (compact) MaterialTheme.typography.bodySmall else MaterialTheme.typography.bodyMedium,
        )
    }
}
