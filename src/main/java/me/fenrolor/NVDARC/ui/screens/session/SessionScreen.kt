/*
 * Renders a remote-control session screen. It collects the SessionViewModel's flows into Compose
 * state and draws a top bar, a status bar of toggles, collapsible key sections and two dialogs,
 * sending every key press and toggle back to the view model. A DisposableEffect keeps the screen
 * on and registers a KeyboardCaptureService listener that announces capture switches, and it
 * undoes both when the screen leaves composition. System back and the top-bar back button follow
 * the same two-step rule: a press while modifiers are held only releases them, and a press with
 * none held disconnects and leaves. Rotor actions enabled in settings are exposed as custom
 * accessibility actions on the content column.
 */
package me.fenrolor.NVDARC.ui.screens.session

import android.app.Activity
import android.view.WindowManager
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.ContentPaste
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.TextFields
import androidx.compose.material.icons.filled.VolumeOff
import androidx.compose.material.icons.filled.VolumeUp
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.semantics.customActions
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import me.fenrolor.NVDARC.R
import me.fenrolor.NVDARC.core.service.KeyboardCaptureService
import me.fenrolor.NVDARC.core.service.SessionState
import me.fenrolor.NVDARC.ui.screens.session.components.CommonKeysSection
import me.fenrolor.NVDARC.ui.screens.session.components.CustomShortcutsSection
import me.fenrolor.NVDARC.ui.screens.session.components.FunctionKeysSection
import me.fenrolor.NVDARC.ui.screens.session.components.ModifierKeysSection
import me.fenrolor.NVDARC.ui.screens.session.components.NavigationKeysSection
import me.fenrolor.NVDARC.ui.screens.session.components.NumpadSection
import me.fenrolor.NVDARC.ui.screens.session.components.SpeechLogDialog
import me.fenrolor.NVDARC.ui.screens.session.components.StatusIndicator
import me.fenrolor.NVDARC.ui.screens.session.components.TextInputDialog

@Composable
fun SessionScreen(
    onNavigateBack: () -> Unit,
    onSettings: () -> Unit,
    viewModel: SessionViewModel = hiltViewModel()
) {
    // Each flow is collected with lifecycle awareness, so collection pauses while the screen is
    // below the started state, and every new value triggers recomposition.
    val machine by viewModel.machine.collectAsStateWithLifecycle()
    val sessionState by viewModel.sessionState.collectAsStateWithLifecycle()
    val settings by viewModel.settings.collectAsStateWithLifecycle()
    // Entries whose value is true mark modifiers currently held. hasActiveModifiers and
    // ModifierKeysSection both read this.
    val modifierStates by viewModel.modifierStates.collectAsStateWithLifecycle()
    val speechLog by viewModel.speechLog.collectAsStateWithLifecycle()
    val isMuted by viewModel.isMuted.collectAsStateWithLifecycle()

    // Section expansion states - use rememberSaveable so state survives configuration changes
    var modifiersExpanded by rememberSaveable { mutableStateOf(true) }
    var navigationExpanded by rememberSaveable { mutableStateOf(true) }
    var functionExpanded by rememberSaveable { mutableStateOf(true) }
    var commonExpanded by rememberSaveable { mutableStateOf(true) }
    var numpadExpanded by rememberSaveable { mutableStateOf(false) }
    var shortcutsExpanded by rememberSaveable { mutableStateOf(true) }

    // Dialog states
    var showTextInput by remember { mutableStateOf(false) }
    // Plain remember, unlike the section states, so an open dialog does not come back after the
    // activity is recreated.
    var showSpeechLog by remember { mutableStateOf(false) }

    // Track if any modifiers are active (for back navigation)
    val hasActiveModifiers = modifierStates.any { it.value }

    // Announce capture toggles so TalkBack users hear them.
    val view = LocalView.current
    // Pre-resolve strings outside the BackHandler lambda
    val releasingModifiersText = stringResource(R.string.releasing_modifiers)
    // stringResource is composable and cannot be called inside the callbacks that run later, so
    // each text is resolved here during composition.
    val disconnectingText = stringResource(R.string.disconnecting)
    val controllingRemoteText = stringResource(R.string.controlling_remote)
    val controllingLocalText = stringResource(R.string.controlling_local)
    val captureServiceRequiredText = stringResource(R.string.keyboard_capture_service_required)
    // Seeded once from the view model. After that, only the capture chip's handler below writes
    // it.
    var captureEnabled by remember { mutableStateOf(viewModel.isKeyboardCaptureEnabled) }

    // Keyed on Unit, so this runs once on entering composition and disposes once on leaving. If
    // the view's context is not an Activity, window is null and both flag calls are skipped.
    DisposableEffect(Unit) {
        val window = (view.context as? Activity)?.window
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Only one listener is registered at a time through this static setter. A true value
        // announces control of the remote, false announces local control.
        KeyboardCaptureService.setOnCaptureToggled { captured ->
            view.announceForAccessibility(
                if (captured) controllingRemoteText else controllingLocalText
            )
        }
        onDispose {
            // Clear the listener and release the keep-screen-on flag set above.
            KeyboardCaptureService.setOnCaptureToggled(null)
            window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    // Intercepts system back. With modifiers held, the first press releases them and stays on
    // screen, and a later press disconnects. disconnect runs before onNavigateBack so the session
    // ends before the screen is popped.
    BackHandler {
        if (hasActiveModifiers) {
            view.announceForAccessibility(releasingModifiersText)
            viewModel.releaseAllModifiers()
        } else {
            view.announceForAccessibility(disconnectingText)
            viewModel.disconnect()
            onNavigateBack()
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Column {
                        // Falls back to the generic session title while machine is null.
                        Text(machine?.name ?: stringResource(R.string.session))
                    }
                },
                navigationIcon = {
                    IconButton(onClick = {
                        if (hasActiveModifiers) {
                            // Mirrors the BackHandler branch above, so both back paths behave
                            // alike and any change must be made in both.
                            view.announceForAccessibility(releasingModifiersText)
                            viewModel.releaseAllModifiers()
                        } else {
                            view.announceForAccessibility(disconnectingText)
                            viewModel.disconnect()
                            onNavigateBack()
                        }
                    }) {
                        Icon(
                            Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = stringResource(R.string.back)
                        )
                    }
                },
                actions = {
                    // Settings open over the session, which stays connected; held modifiers are
                    // released first so none stays down on the remote meanwhile.
                    IconButton(
                        onClick = {
                            viewModel.releaseAllModifiers()
                            onSettings()
                        }
                    ) {
                        // Both settings and disconnect are reached from this bar, but only back
                        // disconnects.
                        Icon(Icons.Default.Settings, contentDescription = stringResource(R.string.settings))
                    }
                }
            )
        }
    ) { paddingValues ->
        val rotorActions = settings.enabledRotorActions
        // Keyed on rotorActions, so the action list is rebuilt only when the enabled set changes,
        // not on every recomposition.
        val rotorSemantics = remember(rotorActions) {
            rotorActions.map { action ->
                CustomAccessibilityAction(action.displayName) {
                    viewModel.performRotorAction(action)
                    // Returning true tells the accessibility framework the action was handled.
                    true
                }
            }
        }
        // The rotor actions attach to this column's semantics node, which covers both the status
        // bar and the key sections.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .semantics { customActions = rotorSemantics }
        ) {
            StatusBar(
                sessionState = sessionState,
                isMuted = isMuted,
                stickyModifiers = settings.stickyModifiers,
                onToggleMute = { viewModel.toggleMute() },
                onToggleSticky = { viewModel.toggleStickyModifiers() },
                onSendClipboard = { viewModel.sendClipboard() },
                onShowTextInput = { showTextInput = true },
                onShowSpeechLog = { showSpeechLog = true },
                captureEnabled = captureEnabled,
                // The service reports the switch through setOnCaptureToggled, announced above.
                onToggleCapture = {
                    if (viewModel.isKeyboardCaptureServiceRunning) {
                        // toggleKeyboardCapture returns the resulting state, and storing it
                        // updates the chip. When the service is not running, the state stays as it
                        // is and only the spoken message is given.
                        captureEnabled = viewModel.toggleKeyboardCapture()
                    } else {
                        view.announceForAccessibility(captureServiceRequiredText)
                    }
                }
            )
            // Only this inner column scrolls, so the status bar above stays fixed while the key
            // sections move.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // Modifier Keys Section
                ModifierKeysSection(
                    modifierStates = modifierStates,
                    expanded = modifiersExpanded,
                    onToggle = { modifiersExpanded = !modifiersExpanded },
                    onModifierTap = viewModel::toggleModifier
                )

                // Navigation Keys Section
                NavigationKeysSection(
                    expanded = navigationExpanded,
                    onToggle = { navigationExpanded = !navigationExpanded },
                    onKeyPress = viewModel::sendKey
                )

                // Function Keys Section
                FunctionKeysSection(
                    expanded = functionExpanded,
                    onToggle = { functionExpanded = !functionExpanded },
                    onKeyPress = viewModel::sendKey
                )

                // Common Keys Section
                CommonKeysSection(
                    expanded = commonExpanded,
                    onToggle = { commonExpanded = !commonExpanded },
                    onKeyPress = viewModel::sendKey
                )

                // Numpad Section (collapsed by default)
                NumpadSection(
                    isExpanded = numpadExpanded,
                    onToggleExpanded = { numpadExpanded = !numpadExpanded },
                    onSendKey = viewModel::sendKey
                )

                // Custom Shortcuts Section (if any)
                if (settings.customShortcuts.isNotEmpty()) {
                    // The whole section is left out when there are no custom shortcuts.
                    // shortcutsExpanded keeps its value for when some appear.
                    CustomShortcutsSection(
                        shortcuts = settings.customShortcuts,
                        expanded = shortcutsExpanded,
                        onToggle = { shortcutsExpanded = !shortcutsExpanded },
                        onShortcutTap = viewModel::sendCustomShortcut
                    )
                }
            }
        }

        // Dialogs
        if (showTextInput) {
            // Shown while showTextInput is true, and its onDismiss is the only thing here that
            // clears that flag. Entered text is passed unchanged to sendText.
            TextInputDialog(
                onDismiss = { showTextInput = false },
                onSendText = { text -> viewModel.sendText(text) }
            )
        }

        if (showSpeechLog) {
            // messages comes from the collected flow, so the log updates while the dialog is open.
            // onClear goes straight to the view model.
            SpeechLogDialog(
                messages = speechLog,
                onDismiss = { showSpeechLog = false },
                onClear = viewModel::clearSpeechLog
            )
        }
    }
}

/**
 * Holds no state of its own. Every value comes in as a parameter and every action goes out through
 * a callback, so SessionScreen owns all changes.
 */
@Composable
private fun StatusBar(
    sessionState: SessionState,
    isMuted: Boolean,
    stickyModifiers: Boolean,
    onToggleMute: () -> Unit,
    onToggleSticky: () -> Unit,
    onSendClipboard: () -> Unit,
    onShowTextInput: () -> Unit,
    onShowSpeechLog: () -> Unit,
    captureEnabled: Boolean,
    onToggleCapture: () -> Unit
) {
    // Two rows:
    //   row 1: [state indicator]   [capture chip] [text input] [speech log]
    //   row 2: [sticky chip] [mute chip]   ...   [clipboard chip]
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp)
    ) {
        // Row 1: state + text actions
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            StatusIndicator(sessionState = sessionState)
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Resolved from captureEnabled on each recomposition, so the spoken state follows
                // the chip.
                val captureState = stringResource(
                    if (captureEnabled) R.string.keyboard_capture_enabled else R.string.keyboard_capture_disabled
                )
                // stateDescription makes TalkBack read the enabled or disabled text in place of
                // the chip's default selected state.
                FilterChip(
                    selected = captureEnabled,
                    onClick = onToggleCapture,
                    label = { Text(stringResource(R.string.capture_keys)) },
                    modifier = Modifier.semantics { stateDescription = captureState }
                )
                IconButton(onClick = onShowTextInput) {
                    Icon(
                        Icons.Default.TextFields,
                        contentDescription = stringResource(R.string.type_text)
                    )
                }
                IconButton(onClick = onShowSpeechLog) {
                    Icon(
                        Icons.Default.History,
                        contentDescription = stringResource(R.string.speech_log)
                    )
                }
            }
        }
        // Row 2: persistent toggles + clipboard action.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Reflects the stickyModifiers setting. Toggling goes through the view model, and the
            // new value arrives back through the settings flow.
            FilterChip(
                selected = stickyModifiers,
                onClick = onToggleSticky,
                label = { Text(stringResource(R.string.sticky_modifiers)) }
            )
            // The leading icon swaps with isMuted. Its contentDescription is null because the
            // label already names the chip.
            FilterChip(
                selected = isMuted,
                onClick = onToggleMute,
                label = { Text(stringResource(R.string.mute)) },
                leadingIcon = {
                    Icon(
                        if (isMuted) Icons.Default.VolumeOff
                        else Icons.Default.VolumeUp,
                        contentDescription = null
                    )
                }
            )
            // Pushes the clipboard chip to the row's end via this weighted Spacer.
            Spacer(modifier = Modifier.weight(1f))
            // selected is fixed at false because sending the clipboard is a one-shot action, not a
            // toggle, so the chip never shows as on.
            FilterChip(
                selected = false,
                onClick = onSendClipboard,
                label = { Text(stringResource(R.string.send_clipboard)) },
                leadingIcon = { Icon(Icons.Default.ContentPaste, contentDescription = null) }
            )
        }
    }
}
