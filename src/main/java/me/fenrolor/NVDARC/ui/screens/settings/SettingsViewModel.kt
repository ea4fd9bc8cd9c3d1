/*
 * Backs a settings screen by exposing the stored GlobalSettings as a shared StateFlow, plus lists
 * of TTS engines and voices fetched from the speech service when the view model is built. Every
 * setter launches a coroutine in viewModelScope that writes through the repository, and the
 * settings flow shows the change once the repository emits it. Setters for nested or list-valued
 * settings read the repository's current value, change one part and write the whole value back.
 * Switching engines records the new package, then reloads the voice list after a pause.
 */
package me.fenrolor.NVDARC.ui.screens.settings

import android.speech.tts.Voice
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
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
import me.fenrolor.NVDARC.core.model.KeyRemapping
import me.fenrolor.NVDARC.core.model.RotorAction
import me.fenrolor.NVDARC.core.model.Soundpack
import me.fenrolor.NVDARC.core.model.TTSOutputMethod
import me.fenrolor.NVDARC.core.model.Waveform
import me.fenrolor.NVDARC.core.service.TTSService
import me.fenrolor.NVDARC.data.repository.SettingsRepository

@HiltViewModel
class SettingsViewModel @Inject constructor(
    private val settingsRepository: SettingsRepository,
    private val ttsService: TTSService
) : ViewModel() {

    /**
     * Readers see GlobalSettings.default until the repository first emits. WhileSubscribed(5000)
     * keeps collecting for five seconds after the last collector leaves, so a quick resubscribe
     * reuses the same upstream.
     */
    val settings: StateFlow<GlobalSettings> = settingsRepository.getSettings()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), GlobalSettings.default)

    private val _availableVoices = MutableStateFlow<List<VoiceInfo>>(emptyList())
    val availableVoices = _availableVoices.asStateFlow()

    private val _availableEngines = MutableStateFlow<List<EngineInfo>>(emptyList())
    val availableEngines = _availableEngines.asStateFlow()

    /**
     * Holds null until loadAvailableEngines finishes. setTTSEngine later overwrites it with the
     * chosen package without asking the service again.
     */
    private val _currentEngine = MutableStateFlow<String?>(null)
    val currentEngine = _currentEngine.asStateFlow()

    /**
     * Each load runs in its own coroutine, so both lists stay empty until their coroutine assigns
     * them.
     */
    init {
        loadAvailableEngines()
        loadAvailableVoices()
    }

    private fun loadAvailableEngines() {
        viewModelScope.launch {
            // Each pair is destructured as package name first, display name second.
            _availableEngines.value = ttsService.getAllTTSEnginePackages()
                .map { (pkg, name) -> EngineInfo(packageName = pkg, displayName = name) }
            _currentEngine.value = ttsService.getCurrentEngine()
        }
    }

    private fun loadAvailableVoices() {
        viewModelScope.launch {
            // Voice.name becomes the identifier that setTTSVoice stores. Because the display
            // string begins with that name, sorting by display name mostly follows name order.
            val voices = ttsService.getAvailableVoices()
                .map { voice ->
                    VoiceInfo(
                        identifier = voice.name,
                        displayName = formatVoiceName(voice)
                    )
                }
                .sortedBy { it.displayName }
            _availableVoices.value = voices
        }
    }

    /**
     * For example, on a device with an English UI, a voice named "en-us-x-abc" with a US English
     * locale becomes "en-us-x-abc (English (United States))".
     */
    private fun formatVoiceName(voice: Voice): String {
        val language = voice.locale.displayName
        // Format: "Voice Name (Language)"
        return "${voice.name} ($language)"
    }

    /**
     * This setter and the plain setters below it return at once. The write finishes later, inside
     * the launched coroutine.
     */
    fun setConnectOnLaunch(enabled: Boolean) {
        viewModelScope.launch {
            settingsRepository.setConnectOnLaunch(enabled)
        }
    }

    fun setPlaySounds(enabled: Boolean) {
        viewModelScope.launch {
            settingsRepository.setPlaySounds(enabled)
        }
    }

    fun setSoundpack(soundpack: Soundpack) {
        viewModelScope.launch {
            settingsRepository.setSoundpack(soundpack)
        }
    }

    fun setToneWaveform(waveform: Waveform) {
        viewModelScope.launch {
            settingsRepository.setToneWaveform(waveform)
        }
    }

    fun setStickyModifiers(enabled: Boolean) {
        viewModelScope.launch {
            settingsRepository.setStickyModifiers(enabled)
        }
    }

    // TTS settings
    fun setTTSEnabled(enabled: Boolean) {
        viewModelScope.launch {
            // Read-modify-write on the stored value, not the cached snapshot, which may not yet
            // hold a change written just before.
            val current = settingsRepository.current().defaultTTS
            settingsRepository.setDefaultTTS(current.copy(enabled = enabled))
        }
    }

    fun setTTSOutputMethod(method: TTSOutputMethod) {
        viewModelScope.launch {
            val current = settingsRepository.current().defaultTTS
            settingsRepository.setDefaultTTS(current.copy(outputMethod = method))
        }
    }

    /**
     * Rate, pitch and volume are stored exactly as passed, with no clamping or range check here.
     */
    fun setTTSRate(rate: Float) {
        viewModelScope.launch {
            val current = settingsRepository.current().defaultTTS
            settingsRepository.setDefaultTTS(current.copy(rate = rate))
        }
    }

    fun setTTSPitch(pitch: Float) {
        viewModelScope.launch {
            val current = settingsRepository.current().defaultTTS
            settingsRepository.setDefaultTTS(current.copy(pitch = pitch))
        }
    }

    fun setTTSVolume(volume: Float) {
        viewModelScope.launch {
            val current = settingsRepository.current().defaultTTS
            settingsRepository.setDefaultTTS(current.copy(volume = volume))
        }
    }

    /**
     * A null identifier is copied into the stored TTS settings as is.
     */
    fun setTTSVoice(voiceIdentifier: String?) {
        viewModelScope.launch {
            val current = settingsRepository.current().defaultTTS
            settingsRepository.setDefaultTTS(current.copy(voiceIdentifier = voiceIdentifier))
        }
    }

    fun setTTSEngine(enginePackage: String) {
        viewModelScope.launch {
            // The current-engine flow is set from the argument rather than re-read from the
            // service. The voice reload starts its own coroutine, so this one ends without waiting
            // for the new list.
            ttsService.setEngine(enginePackage)
            _currentEngine.value = enginePackage
            // Wait briefly before reloading voices for the new engine
            delay(500)
            loadAvailableVoices() // Reload voices for new engine
        }
    }

    fun previewVoice() {
        // Reads the cached snapshot rather than repository.current(), so a setting written just
        // before may not be heard yet. Unlike the setters, this runs directly on the caller's
        // thread.
        ttsService.speak("This is a test of the speech settings.", settings.value.defaultTTS, true)
    }

    // Custom shortcuts
    fun addCustomShortcut(shortcut: CustomShortcut) {
        viewModelScope.launch {
            val current = settingsRepository.current().customShortcuts
            // No check is made for an existing id, so adding the same shortcut twice stores two
            // entries.
            settingsRepository.setCustomShortcuts(current + shortcut)
        }
    }

    fun deleteCustomShortcut(shortcut: CustomShortcut) {
        viewModelScope.launch {
            val current = settingsRepository.current().customShortcuts
            // Removes every entry whose id matches, including duplicates.
            settingsRepository.setCustomShortcuts(current.filter { it.id != shortcut.id })
        }
    }

    // Key remappings
    fun addKeyRemapping(remapping: KeyRemapping) {
        viewModelScope.launch {
            val current = settingsRepository.current().keyRemappings
            settingsRepository.setKeyRemappings(current + remapping)
        }
    }

    fun deleteKeyRemapping(remapping: KeyRemapping) {
        viewModelScope.launch {
            val current = settingsRepository.current().keyRemappings
            // Matching is by id, so a remapping with changed fields but the same id is still
            // removed.
            settingsRepository.setKeyRemappings(current.filter { it.id != remapping.id })
        }
    }

    // Rotor action settings
    fun isRotorActionEnabled(action: RotorAction): Boolean {
        // Matches by id against the cached snapshot, so it can lag behind a toggle that was just
        // launched.
        return settings.value.enabledRotorActions.any { it.id == action.id }
    }

    fun toggleRotorAction(action: RotorAction) {
        viewModelScope.launch {
            val current = settingsRepository.current().enabledRotorActions
            // For example, with [A, B] enabled, toggling B leaves [A], and toggling C gives [A, B,
            // C], with new actions appended at the end.
            val newList = if (current.any { it.id == action.id }) {
                current.filter { it.id != action.id }
            } else {
                current + action
            }
            settingsRepository.setEnabledRotorActions(newList)
        }
    }

    fun enableAllRotorActions() {
        viewModelScope.launch {
            // Include custom shortcuts
            val allActions = RotorAction.standardActions.toMutableList()
            settingsRepository.current().customShortcuts.forEach { shortcut ->
                allActions.add(RotorAction.CustomShortcutAction(shortcut.id))
            }
            settingsRepository.setEnabledRotorActions(allActions)
        }
    }

    fun disableAllRotorActions() {
        viewModelScope.launch {
            // Writes an empty list, so isRotorActionEnabled returns false for every action once
            // the flow catches up.
            settingsRepository.setEnabledRotorActions(emptyList())
        }
    }

    fun resetRotorActionsToDefault() {
        viewModelScope.launch {
            // Replaces whatever is currently enabled with RotorAction.defaultEnabled.
            settingsRepository.setEnabledRotorActions(RotorAction.defaultEnabled)
        }
    }
}
