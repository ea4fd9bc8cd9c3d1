/*
 * Shows the received speech messages in a dialog, in the order the list holds them, with a button
 * to close and one to clear. The caller owns the list and does the clearing.
 */
package me.fenrolor.NVDARC.ui.screens.session.components

import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import me.fenrolor.NVDARC.R
import me.fenrolor.NVDARC.core.model.SpeechLogEntry

/** What the remote has spoken, oldest first. */
@Composable
fun SpeechLogDialog(
    messages: List<SpeechLogEntry>,
    onDismiss: () -> Unit,
    onClear: () -> Unit
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.speech_log)) },
        text = {
            if (messages.isEmpty()) {
                Text(stringResource(R.string.speech_log_empty))
            } else {
                // The list grows up to 400dp and scrolls beyond that. Keying items by id keeps
                // each row tied to its entry as the list changes, so ids must be unique, because
                // duplicate keys make LazyColumn throw.
                LazyColumn(modifier = Modifier.heightIn(max = 400.dp)) {
                    items(messages, key = { it.id }) { Text(it.text) }
                }
            }
        },
        confirmButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.done)) }
        },
        dismissButton = {
            TextButton(onClick = onClear, enabled = messages.isNotEmpty()) { Text(stringResource(R.string.clear)) }
        }
    )
}
