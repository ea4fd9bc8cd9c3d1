/*
 * Drives one remote-control session for the machine named in the saved navigation state. The
 * machine is loaded asynchronously, and a RemoteSession is opened for it. Its state and events are
 * mirrored into StateFlows for the UI, and also into speech, sounds and the clipboard. UI and
 * rotor actions become Windows virtual-key presses sent through the same session. The session
 * reference and the toggleable modifier map are shared by every sender; while the session is null,
 * each session?. call is skipped.
 */
package me.fenrolor.NVDARC.ui.screens.session

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.util.Log

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

import me.fenrolor.NVDARC.core.model.CustomShortcut
import me.fenrolor.NVDARC.core.model.GlobalSettings
import me.fenrolor.NVDARC.core.model.Machine
import me.fenrolor.NVDARC.core.model.RotorAction
import me.fenrolor.NVDARC.core.model.ShortcutModifier
import me.fenrolor.NVDARC.core.model.SpeechLogEntry
import me.fenrolor.NVDARC.core.service.KeyMapper
import me.fenrolor.NVDARC.core.service.KeyboardCaptureService
import me.fenrolor.NVDARC.core.service.RemoteSession
import me.fenrolor.NVDARC.core.service.SessionEvent
import me.fenrolor.NVDARC.core.service.SessionState
import me.fenrolor.NVDARC.core.service.SoundService
import me.fenrolor.NVDARC.core.service.TTSService
import me.fenrolor.NVDARC.data.repository.MachineRepository
import me.fenrolor.NVDARC.data.repository.SettingsRepository

/**
 * Hilt-injected ViewModel; the application Context is used only for the clipboard service, so it
 * never holds an Activity.
 */
@HiltViewModel
class SessionViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val machineRepository: MachineRepository,
    private val settingsRepository: SettingsRepository,
    private val ttsService: TTSService,
    private val soundService: SoundService,
    @ApplicationContext private val context: Context
) : ViewModel() {

    /**
     * checkNotNull throws IllegalStateException when the "machineId" argument is absent, so the
     * ViewModel cannot be created without it.
     */
    private val machineId: String = checkNotNull(savedStateHandle["machineId"])

    /**
     * Null until the machine has loaded; connect replaces it, so sends made before then do
     * nothing.
     */
    private var session: RemoteSession? = null

    private val _machine = MutableStateFlow<Machine?>(null)
    val machine: StateFlow<Machine?> = _machine.asStateFlow()

    private val _sessionState = MutableStateFlow<SessionState>(SessionState.Disconnected)
    val sessionState: StateFlow<SessionState> = _sessionState.asStateFlow()

    /**
     * settings.value stays GlobalSettings.default until the repository first emits, and that only
     * happens while something collects this flow; event handlers read the value synchronously.
     */
    val settings = settingsRepository.getSettings()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), GlobalSettings.default)

    // Windows virtual-key codes of the toggleable modifiers
    private val _modifierStates = MutableStateFlow(
        mapOf(
            45 to false, // Insert
            20 to false, // Caps Lock
            16 to false, // Shift
            17 to false, // Control
            18 to false, // Alt
            91 to false  // Windows
        )
    )
    /**
     * Each writer builds a new map and assigns it, rather than mutating the old one, so every
     * change emits to observers.
     */
    val modifierStates: StateFlow<Map<Int, Boolean>> = _modifierStates.asStateFlow()

    /**
     * Grows by one entry per non-empty Speech event; only clearSpeechLog empties it.
     */
    private val _speechLog = MutableStateFlow<List<SpeechLogEntry>>(emptyList())
    val speechLog: StateFlow<List<SpeechLogEntry>> = _speechLog.asStateFlow()

    val isMuted = ttsService.isMuted
    val isKeyboardCaptureServiceRunning = KeyboardCaptureService.isServiceRunning()
    val isKeyboardCaptureEnabled = KeyboardCaptureService.isCaptureEnabled()

    /**
     * loadMachineAndConnect only launches a coroutine, so the key callback is registered before
     * any session exists; keys captured in that window are dropped.
     */
    init {
        loadMachineAndConnect()
        setupKeyboardCapture()
    }

    private fun setupKeyboardCapture() {
        // The lambda returns true for every key, even when session is null and nothing is sent.
        KeyboardCaptureService.setOnKeyEvent { keyCode, scanCode, isDown, isExtended ->
            session?.sendKeyWithScanCode(keyCode, scanCode, isDown, isExtended)
            true
        }
    }

    private fun loadMachineAndConnect() {
        viewModelScope.launch {
            // If no machine matches, _machine stays null, no session is created, sessionState
            // remains Disconnected and reconnect has nothing to use.
            machineRepository.getMachineById(machineId)?.let { m ->
                _machine.value = m
                connect(m)
            }
        }
    }

    private fun connect(machine: Machine) {
        // The previous session is closed before it is replaced, so only one session is open at a
        // time.
        session?.close()

        session = RemoteSession(machine)

        viewModelScope.launch {
            // Holds the previous emission so DISCONNECTED plays only when leaving Joined or
            // Connecting; a first Disconnected emission, with lastState null, is silent.
            var lastState: SessionState? = null
            session?.state?.collect { state ->
                _sessionState.value = state

                // Play sounds based on connection state changes
                if (settings.value.playSounds) {
                    // Example: Connecting, then Joined with clientCount 2, plays CONNECTED then
                    // CONTROLLING; a later Disconnected plays DISCONNECTED.
                    when {
                        state is SessionState.Joined -> {
                            soundService.play(SoundService.Sound.CONNECTED)
                            // Play "controlling" sound when other clients are present
                            if (state.clientCount > 0) {
                                soundService.play(SoundService.Sound.CONTROLLING)
                            }
                        }
                        state is SessionState.Disconnected &&
                        (lastState is SessionState.Joined || lastState is SessionState.Connecting) -> {
                            // Play disconnected sound
                            soundService.play(SoundService.Sound.DISCONNECTED)
                        }
                    }
                }
                // Updated even when playSounds is off, so turning sounds on mid-session still
                // compares against the true previous state.
                lastState = state
            }
        }

        viewModelScope.launch {
            session?.events?.collect { event ->
                handleSessionEvent(event)
            }
        }

        // connect is called only after both collectors have been launched.
        session?.connect()
    }

    private fun handleSessionEvent(event: SessionEvent) {
        val currentSettings = settings.value
        // Per-machine TTS settings are derived from the global default; if no machine is loaded,
        // the default is used as is.
        val effectiveTTS = _machine.value?.effectiveTTSSettings(currentSettings.defaultTTS)
            ?: currentSettings.defaultTTS

        when (event) {
            is SessionEvent.Speech -> {
                // Add to speech log
                val text = event.segments.joinToString("") { it.text }
                // Segments whose joined text is empty skip the log but are still passed to
                // speakSegments below.
                if (text.isNotEmpty()) {
                    _speechLog.value = _speechLog.value + SpeechLogEntry(
                        text = text
                    )
                }

                // Speak the content, queued behind any current speech
                Log.d("SessionViewModel", "Speaking: priority=${event.priority}, interrupt=false (queued), method=${effectiveTTS.outputMethod}")
                // Passing false queues this speech behind current output; only CancelSpeech stops
                // it.
                ttsService.speakSegments(event.segments, effectiveTTS, false)
            }

            is SessionEvent.Tone -> {
                // Tones, waves, clipboard and error sounds all depend on playSounds, while speech,
                // cancel and pause do not.
                if (currentSettings.playSounds) {
                    soundService.playTone(
                        event.hz,
                        event.length,
                        currentSettings.toneWaveform
                    )
                }
            }

            is SessionEvent.Wave -> {
                if (currentSettings.playSounds) {
                    soundService.playWave(event.fileName)
                }
            }

            is SessionEvent.CancelSpeech -> {
                ttsService.cancel()
            }

            is SessionEvent.PauseSpeech -> {
                ttsService.setPaused(event.paused)
            }

            is SessionEvent.ClipboardText -> {
                // Copy to clipboard
                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // Replaces the device's primary clip with the received text, using the given
                // string as the clip label.
                val clip = ClipData.newPlainText("NVDA Remote", event.text)
                clipboard.setPrimaryClip(clip)

                if (currentSettings.playSounds) {
                    soundService.play(SoundService.Sound.CLIPBOARD_RECEIVE)
                }
            }

            is SessionEvent.MOTD -> {
                // Message of the day is ignored
            }

            is SessionEvent.Error -> {
                if (currentSettings.playSounds) {
                    soundService.play(SoundService.Sound.ERROR)
                }
            }
        }
    }

    /**
     * Keeps the session object; reconnect builds a new one through connect, which closes this one
     * first.
     */
    fun disconnect() {
        session?.disconnect()
    }

    fun reconnect() {
        _machine.value?.let { connect(it) }
    }

    fun toggleModifier(keyCode: Int) {
        val states = _modifierStates.value.toMutableMap()
        // A key missing from the map counts as off, so the first toggle gives true. Example:
        // Insert (45) false becomes true and sends a press without auto-release, so the remote
        // holds Insert down until the next toggle sends the release.
        val newState = states[keyCode]?.not() ?: true
        states[keyCode] = newState
        _modifierStates.value = states

        session?.sendKey(keyCode, newState, false)
    }

    /**
     * Every single-key send goes through the toggled modifiers.
     */
    fun sendKey(keyCode: Int) {
        sendKeyWithModifiers(keyCode)
    }

    fun sendKeyWithModifiers(keyCode: Int) {
        // Snapshot taken at call time; toggles made while the coroutine runs do not change which
        // modifiers it presses.
        val activeModifiers = _modifierStates.value.filter { it.value }.keys.toList()
        // Shift, Control, Alt, Windows
        val nonStickyModifiers = listOf(16, 17, 18, 91)

        // Example with Control active and key 67: Control down, 20 ms, 67 down, 50 ms, 67 up,
        // then, if not sticky, 20 ms and Control up.
        viewModelScope.launch {
            // Press active modifiers
            activeModifiers.forEach { modKeyCode ->
                session?.sendKeyDirect(modKeyCode, pressed = true)
            }

            delay(20)

            // Press main key
            session?.sendKeyDirect(keyCode, pressed = true)

            delay(50)

            // Release main key
            session?.sendKeyDirect(keyCode, pressed = false)

            // Sticky modifiers: keep them held (don't release)
            if (!settings.value.stickyModifiers) {
                delay(20)

                // Release only non-sticky modifiers (Shift, Ctrl, Alt, Win)
                activeModifiers.forEach { modKeyCode ->
                    if (modKeyCode in nonStickyModifiers) {
                        session?.sendKeyDirect(modKeyCode, pressed = false)
                    }
                }

                // Update modifier states to reflect released non-sticky modifiers
                val updatedStates = _modifierStates.value.toMutableMap()
                // All four entries are set false, including ones that were not active, which
                // changes nothing for those.
                nonStickyModifiers.forEach { modKeyCode ->
                    updatedStates[modKeyCode] = false
                }
                _modifierStates.value = updatedStates
            }
        }
    }

    fun sendCustomShortcut(shortcut: CustomShortcut) {
        // Works independently of the toggled modifier map and without delays; the main key uses
        // sendKey's default autoRelease.
        viewModelScope.launch {
            // Press modifiers
            shortcut.modifiers.forEach { modifier ->
                session?.sendKey(modifier.windowsVKCode, pressed = true, autoRelease = false)
            }

            // Press main key
            session?.sendKey(shortcut.key.windowsVKCode, pressed = true)

            // Release modifiers in reverse order
            shortcut.modifiers.reversed().forEach { modifier ->
                session?.sendKey(modifier.windowsVKCode, pressed = false, autoRelease = false)
            }
        }
    }

    fun sendCharacter(char: Char) {
        // Characters with no virtual-key mapping return early and are dropped without notice.
        val (keyCode, needsShift) = KeyMapper.characterToVK(char) ?: return

        viewModelScope.launch {
            if (needsShift) {
                // Shift is pressed with autoRelease false so it stays down around the main key,
                // then released explicitly.
                session?.sendKey(ShortcutModifier.SHIFT.windowsVKCode, true, false)
            }

            session?.sendKey(keyCode, true)

            if (needsShift) {
                session?.sendKey(ShortcutModifier.SHIFT.windowsVKCode, false, false)
            }
        }
    }

    fun sendText(text: String) {
        // Each character goes through its own sendCharacter call, so unmapped characters are
        // skipped individually.
        text.forEach { char ->
            sendCharacter(char)
        }
    }

    fun releaseAllModifiers() {
        val states = _modifierStates.value
        states.forEach { (keyCode, isActive) ->
            if (isActive) {
                // Only modifiers marked active are released, with autoRelease false; the map is
                // then cleared in full.
                session?.sendKey(keyCode, false, false)
            }
        }
        _modifierStates.value = _modifierStates.value.mapValues { false }
    }

    fun toggleMute() {
        ttsService.toggleMute()
    }

    fun toggleStickyModifiers() {
        viewModelScope.launch {
            // Flips the stored value, not the cached snapshot, which may still be the default or
            // miss a toggle written just before.
            val current = settingsRepository.current().stickyModifiers
            settingsRepository.setStickyModifiers(!current)
        }
    }

    fun sendClipboard() {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Only the first clip item is read, coerced to text; a missing clip or empty text sends
        // nothing and plays no sound.
        val text = clipboard.primaryClip?.getItemAt(0)?.text?.toString()

        if (!text.isNullOrEmpty()) {
            session?.sendClipboardText(text)
            if (settings.value.playSounds) {
                soundService.play(SoundService.Sound.CLIPBOARD_PUSH)
            }
        }
    }

    fun clearSpeechLog() {
        _speechLog.value = emptyList()
    }

    /**
     * Toggle keyboard capture mode.
     * Returns the result reported by the capture service.
     */
    fun toggleKeyboardCapture(): Boolean {
        return KeyboardCaptureService.toggleCapture()
    }

    /**
     * Set keyboard capture state.
     */
    fun setKeyboardCapture(enabled: Boolean) {
        KeyboardCaptureService.setCapture(enabled)
    }

    /**
     * Perform an action based on rotor selection.
     */
    fun performRotorAction(action: RotorAction) {
        // Most keys go through sendKey, so toggled modifiers apply to them; ShiftTab and custom
        // shortcuts do not use the map.
        when (action) {
            // Session actions
            is RotorAction.MuteSpeech -> toggleMute()
            is RotorAction.ToggleStickyModifiers -> toggleStickyModifiers()
            is RotorAction.SendClipboard -> sendClipboard()
            is RotorAction.ReleaseAllModifiers -> releaseAllModifiers()
            is RotorAction.Disconnect -> disconnect()

            // Tab and Escape
            is RotorAction.Tab -> sendKey(9)
            is RotorAction.ShiftTab -> {
                // Shift is pressed and released explicitly around Tab, so the toggled Shift state
                // is neither read nor changed.
                viewModelScope.launch {
                    // Left Shift wraps Tab (9), independent of the toggleable modifier states.
                    session?.sendKey(ShortcutModifier.SHIFT.windowsVKCode, true, false)
                    session?.sendKey(9, true)
                    session?.sendKey(ShortcutModifier.SHIFT.windowsVKCode, false, false)
                }
            }
            is RotorAction.Escape -> sendKey(27)

            // Common keys
            is RotorAction.Enter -> sendKey(13)
            is RotorAction.Space -> sendKey(32)
            is RotorAction.Backspace -> sendKey(8)
            is RotorAction.Delete -> sendKey(46)

            // Insert key
            is RotorAction.Insert -> sendKey(45)

            // Arrow keys
            is RotorAction.ArrowUp -> sendKey(38)
            is RotorAction.ArrowDown -> sendKey(40)
            is RotorAction.ArrowLeft -> sendKey(37)
            is RotorAction.ArrowRight -> sendKey(39)

            // Page navigation
            is RotorAction.Home -> sendKey(36)
            is RotorAction.End -> sendKey(35)
            is RotorAction.PageUp -> sendKey(33)
            is RotorAction.PageDown -> sendKey(34)

            // Function keys
            is RotorAction.F1 -> sendKey(112)
            is RotorAction.F2 -> sendKey(113)
            is RotorAction.F3 -> sendKey(114)
            is RotorAction.F4 -> sendKey(115)
            is RotorAction.F5 -> sendKey(116)
            is RotorAction.F6 -> sendKey(117)
            is RotorAction.F7 -> sendKey(118)
            is RotorAction.F8 -> sendKey(119)
            is RotorAction.F9 -> sendKey(120)
            is RotorAction.F10 -> sendKey(121)
            is RotorAction.F11 -> sendKey(122)
            is RotorAction.F12 -> sendKey(123)

            // Modifiers
            is RotorAction.ToggleShift -> toggleModifier(16)
            is RotorAction.ToggleControl -> toggleModifier(17)
            is RotorAction.ToggleAlt -> toggleModifier(18)
            is RotorAction.ToggleWin -> toggleModifier(91)
            is RotorAction.ToggleInsert -> toggleModifier(45)
            is RotorAction.ToggleCapsLock -> toggleModifier(20)

            // Custom shortcut
            is RotorAction.CustomShortcutAction -> {
                // An unknown id sends nothing; before settings load, the default shortcut list is
                // searched.
                val shortcut = settings.value.customShortcuts.find { it.id == action.shortcutId }
                shortcut?.let { sendCustomShortcut(it) }
            }
        }
    }

    override fun onCleared() {
        // Capture is turned off and the callback from setupKeyboardCapture is removed before the
        // session closes, so no further captured key reaches this ViewModel.
        super.onCleared()
        // Disable keyboard capture when leaving session
        KeyboardCaptureService.setCapture(false)
        KeyboardCaptureService.setOnKeyEvent(null)
        session?.close()
    }
}
