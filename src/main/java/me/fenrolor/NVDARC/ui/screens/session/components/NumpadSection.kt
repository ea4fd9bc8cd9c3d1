/*
 * Draws a collapsible numeric keypad that turns each button tap into one integer key code and
 * hands it to the caller. NumpadSection keeps no state of its own. The expanded flag comes in from
 * the caller, and the header's toggle reports back through onToggleExpanded, so the caller must
 * flip the flag for the pad to open or close. When expanded, five rows of KeyButtons appear, and
 * each is wired to a fixed code passed to onSendKey.
 */
package me.fenrolor.NVDARC.ui.screens.session.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import me.fenrolor.NVDARC.R

/**
 * All three parameters are hoisted: this composable only reads isExpanded and forwards callbacks,
 * so whatever happens to a key code after onSendKey is decided by the caller.
 */
@Composable
fun NumpadSection(
    isExpanded: Boolean,
    onToggleExpanded: () -> Unit,
    onSendKey: (Int) -> Unit
) {
    // The card fills the parent's width, and the weighted rows below rely on that to split the
    // space into equal key cells.
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surfaceVariant
        )
    ) {
        Column(
            modifier = Modifier.padding(16.dp)
        ) {
            // The header gets the toggle callback unchanged, so tapping it changes nothing on
            // screen unless the caller recomposes with a new isExpanded.
            SectionHeader(
                title = stringResource(R.string.section_numpad),
                isExpanded = isExpanded,
                onToggle = onToggleExpanded
            )

            // While isExpanded is false, the key grid animates out and is then dropped from
            // composition, so no key can be tapped in the collapsed state once the exit animation
            // ends.
            AnimatedVisibility(visible = isExpanded) {
                // The top padding separates the grid from the header only while it is shown, and
                // spacedBy puts 8 dp between rows to match the 8 dp between keys within each row.
                Column(modifier = Modifier.padding(top = 12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Numpad layout; key codes are Windows virtual-key codes
                    // Row 1: Num Lock
                    Row(
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        // This row has no weight or spacing, so Num Lock keeps its natural width
                        // at the start of the row instead of stretching across it.
                        KeyButton(
                            label = stringResource(R.string.key_num_lock),
                            onClick = { onSendKey(144) }
                        )
                    }

                    // Row 2: 7 8 9 /
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // Digit keys follow code = 96 + digit, so 7 sends 103, 8 sends 104 and 9
                        // sends 105, and the same rule gives the 4 to 6 and 1 to 3 keys below.
                        KeyButton(
                            label = "7",
                            onClick = { onSendKey(103) },
                            modifier = Modifier.weight(1f),
                            contentDescription = "Numpad 7"
                        )
                        KeyButton(
                            label = "8",
                            onClick = { onSendKey(104) },
                            modifier = Modifier.weight(1f),
                            contentDescription = "Numpad 8"
                        )
                        KeyButton(
                            label = "9",
                            onClick = { onSendKey(105) },
                            modifier = Modifier.weight(1f),
                            contentDescription = "Numpad 9"
                        )
                        // Operator keys use codes above the digit range: / sends 111, * 106, -
                        // 109, . 110 and + 107. Their spoken descriptions come from string
                        // resources, while the digit descriptions are literal text.
                        KeyButton(
                            label = "/",
                            onClick = { onSendKey(111) },
                            modifier = Modifier.weight(1f),
                            contentDescription = stringResource(R.string.key_divide)
                        )
                    }

                    // Row 3: 4 5 6 *
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        KeyButton(
                            label = "4",
                            onClick = { onSendKey(100) },
                            modifier = Modifier.weight(1f),
                            contentDescription = "Numpad 4"
                        )
                        KeyButton(
                            label = "5",
                            onClick = { onSendKey(101) },
                            modifier = Modifier.weight(1f),
                            contentDescription = "Numpad 5"
                        )
                        KeyButton(
                            label = "6",
                            onClick = { onSendKey(102) },
                            modifier = Modifier.weight(1f),
                            contentDescription = "Numpad 6"
                        )
                        KeyButton(
                            label = "*",
                            onClick = { onSendKey(106) },
                            modifier = Modifier.weight(1f),
                            contentDescription = stringResource(R.string.key_multiply)
                        )
                    }

                    // Row 4: 1 2 3 -
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        KeyButton(
                            label = "1",
                            onClick = { onSendKey(97) },
                            modifier = Modifier.weight(1f),
                            contentDescription = "Numpad 1"
                        )
                        KeyButton(
                            label = "2",
                            onClick = { onSendKey(98) },
                            modifier = Modifier.weight(1f),
                            contentDescription = "Numpad 2"
                        )
                        KeyButton(
                            label = "3",
                            onClick = { onSendKey(99) },
                            modifier = Modifier.weight(1f),
                            contentDescription = "Numpad 3"
                        )
                        KeyButton(
                            label = "-",
                            onClick = { onSendKey(109) },
                            modifier = Modifier.weight(1f),
                            contentDescription = stringResource(R.string.key_minus)
                        )
                    }

                    // Row 5: 0 . +
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // Each of the three keys here has weight(1f), so this row splits its width
                        // in thirds and 0, . and + are wider than the quarter-width keys above.
                        // Following the 96 + digit rule, 0 sends 96.
                        KeyButton(
                            label = "0",
                            onClick = { onSendKey(96) },
                            modifier = Modifier.weight(1f),
                            contentDescription = "Numpad 0"
                        )
                        KeyButton(
                            label = ".",
                            onClick = { onSendKey(110) },
                            modifier = Modifier.weight(1f),
                            contentDescription = stringResource(R.string.key_decimal)
                        )
                        // Although + sits at the end of the bottom row, its code 107 falls between
                        // * (106) and - (109) in code order, so a key's position gives no hint of
                        // its code.
                        KeyButton(
                            label = "+",
                            onClick = { onSendKey(107) },
                            modifier = Modifier.weight(1f),
                            contentDescription = stringResource(R.string.key_plus)
                        )
                    }
                }
            }
        }
    }
}
