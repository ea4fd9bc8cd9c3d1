/*
 * Defines the app's Material theme: a light scheme that sets the primary, secondary and secondary
 * container colours, leaving every other role at the library's light defaults, plus two standalone
 * status colours.
 */
package me.fenrolor.NVDARC.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** Status colours of a session: joined with the remote, and not connected. */
val connected = Color(0xFF2E7D32)
val disconnected = Color(0xFF757575)

private val colors = lightColorScheme(
    primary = Color(0xFF1F4E79),
    secondary = Color(0xFF3A6EA5),
    secondaryContainer = Color(0xFFD6E4F5),
    onSecondaryContainer = Color(0xFF0D2740),
)

@Composable
fun NVDARCTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = colors, content = content)
}
