/*
 * Shows the current session status as a small colored dot followed by a short label, both picked
 * from the given SessionState. A separate, fuller description is set on the row for accessibility
 * services, while the visible text stays short.
 */
package me.fenrolor.NVDARC.ui.screens.session.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import me.fenrolor.NVDARC.R
import me.fenrolor.NVDARC.core.service.SessionState
import me.fenrolor.NVDARC.ui.theme.connected
import me.fenrolor.NVDARC.ui.theme.disconnected

@Composable
fun StatusIndicator(
    sessionState: SessionState,
    modifier: Modifier = Modifier
) {
    // Both branches of each pair come from the state: for Reconnecting with attempt 2 and
    // maxAttempts 5, those two numbers are passed as format arguments. Error shows its raw message
    // with no string resource. Connected and Joined get different colors, and only Joined shows a
    // client count.
    val (color, text) = when (sessionState) {
        is SessionState.Disconnected -> disconnected to stringResource(R.string.disconnected)
        is SessionState.Connecting -> Color.Yellow to stringResource(R.string.connecting)
        is SessionState.Reconnecting -> Color.Yellow to stringResource(R.string.reconnecting, sessionState.attempt, sessionState.maxAttempts)
        is SessionState.Connected -> Color.Blue to stringResource(R.string.connected)
        is SessionState.Joined -> connected to stringResource(R.string.connected_count, sessionState.clientCount)
        is SessionState.Error -> Color.Red to sessionState.message
    }

    // This when has no else branch, so adding a SessionState case means updating both mappings
    // before the code compiles.
    val accessibilityText = when (sessionState) {
        is SessionState.Disconnected -> stringResource(R.string.status_disconnected)
        is SessionState.Connecting -> stringResource(R.string.status_connecting)
        is SessionState.Reconnecting -> stringResource(R.string.status_reconnecting, sessionState.attempt, sessionState.maxAttempts)
        is SessionState.Connected -> stringResource(R.string.status_connected)
        is SessionState.Joined -> stringResource(R.string.status_connected_count, sessionState.clientCount)
        is SessionState.Error -> stringResource(R.string.status_error, sessionState.message)
    }

    Row(
        modifier = modifier.semantics(mergeDescendants = false) {
            // The description sits on the Row itself; with mergeDescendants false, the child Text
            // keeps its own semantics instead of being folded into this node.
            contentDescription = accessibilityText
        },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Clip comes before background so the color fills only the 10dp circle, not its square
        // bounds.
        Box(
            modifier = Modifier
                .size(10.dp)
                .clip(CircleShape)
                .background(color)
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = text,
            style = MaterialTheme.typography.bodySmall
        )
    }
}
