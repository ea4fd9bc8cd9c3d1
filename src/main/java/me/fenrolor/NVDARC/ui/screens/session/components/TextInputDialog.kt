package me.fenrolor.NVDARC.ui.screens.session.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import me.fenrolor.NVDARC.R

/**
 * Dialog that forwards typed text to onSendText as it is entered, rather than sending it all when
 * closed.
 */
@Composable
fun TextInputDialog(
    onDismiss: () -> Unit,
    onSendText: (String) -> Unit
) {
    // Starts empty each time the dialog enters composition, so earlier input is never sent again.
    var text by remember { mutableStateOf("") }
    val focusRequester = remember { FocusRequester() }

    // Both the button and an outside dismissal just close the dialog, because text has already
    // been sent while typing.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onDismiss) {
                Text(stringResource(R.string.done))
            }
        },
        title = {
            Text(stringResource(R.string.type_text))
        },
        text = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The Unit key runs this once per appearance, which puts focus in the field as soon as the
                // dialog opens. It runs inside the dialog's content, which is composed after the
                // dialog itself, so the field's focus requester is attached by then.
                LaunchedEffect(Unit) {
                    focusRequester.requestFocus()
                }
                Text(stringResource(R.string.type_text_hint))
                Spacer(Modifier.height(16.dp))
                // The Send IME action sends a newline and leaves the field unchanged. Past the part
                // that both values share, the rest of the old value is erased with backspaces and
                // the rest of the new one typed: "ab" becoming "abc" sends "c", "abc" becoming "ab"
                // sends one backspace.
                OutlinedTextField(
                    value = text,
                    // Only what changed since the last value is sent
                    onValueChange = { newText ->
                        val kept = text.commonPrefixWith(newText).length
                        val added = "\b".repeat(text.length - kept) + newText.substring(kept)
                        if (added.isNotEmpty()) {
                            // Changes that leave the value the same give an empty difference and
                            // send nothing.
                            onSendText(added)
                        }
                        text = newText
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .focusRequester(focusRequester),
                    placeholder = {
                        Text(stringResource(R.string.type_here))
                    },
                    keyboardOptions = KeyboardOptions(
                        capitalization = KeyboardCapitalization.None,
                        autoCorrectEnabled = false,
                        imeAction = ImeAction.Send
                    ),
                    keyboardActions = KeyboardActions(
                        onSend = {
                            onSendText("\n")
                        }
                    ),
                    singleLine = false,
                    maxLines = 5
                )
            }
        }
    )
}
