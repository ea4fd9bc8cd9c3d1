package me.fenrolor.NVDARC.data.repository

import android.content.Context
import android.content.SharedPreferences
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import me.fenrolor.NVDARC.core.model.CustomShortcut
import me.fenrolor.NVDARC.core.model.GlobalSettings
import me.fenrolor.NVDARC.core.model.KeyRemapping
import me.fenrolor.NVDARC.core.model.RotorAction
import me.fenrolor.NVDARC.core.model.Soundpack
import me.fenrolor.NVDARC.core.model.TTSSettings
import me.fenrolor.NVDARC.core.model.Waveform

/**
 * The app's settings, stored as JSON of [GlobalSettings] in private preferences. Every instance
 * reads the same store, so the sound and capture services see what the settings screen writes.
 */
@Singleton
class SettingsRepository @Inject constructor(@ApplicationContext context: Context) {
    companion object {
        private const val KEY = "global_settings"
        // Unknown keys are ignored and missing fields take their defaults.
        private val json = Json { ignoreUnknownKeys = true }
        private val lock = Mutex()
    }

    private val prefs: SharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE)

    fun current(): GlobalSettings =
        prefs.getString(KEY, null)?.let { json.decodeFromString<GlobalSettings>(it) } ?: GlobalSettings.default

    fun getSettings(): Flow<GlobalSettings> = callbackFlow {
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            if (key == KEY) trySend(current())
        }
        prefs.registerOnSharedPreferenceChangeListener(listener)
        send(current())
        awaitClose { prefs.unregisterOnSharedPreferenceChangeListener(listener) }
    }

    private suspend fun update(change: (GlobalSettings) -> GlobalSettings) = lock.withLock {
        val text = json.encodeToString(change(current()))
        withContext(Dispatchers.IO) { prefs.edit().putString(KEY, text).commit() }
    }

    suspend fun setConnectOnLaunch(enabled: Boolean) = update { it.copy(connectOnLaunch = enabled) }
    suspend fun setPlaySounds(enabled: Boolean) = update { it.copy(playSounds = enabled) }
    suspend fun setSoundpack(soundpack: Soundpack) = update { it.copy(soundpack = soundpack) }
    suspend fun setToneWaveform(waveform: Waveform) = update { it.copy(toneWaveform = waveform) }
    suspend fun setStickyModifiers(enabled: Boolean) = update { it.copy(stickyModifiers = enabled) }
    suspend fun setDefaultTTS(settings: TTSSettings) = update { it.copy(defaultTTS = settings) }
    suspend fun setCustomShortcuts(shortcuts: List<CustomShortcut>) = update { it.copy(customShortcuts = shortcuts) }
    suspend fun setKeyRemappings(remappings: List<KeyRemapping>) = update { it.copy(keyRemappings = remappings) }
    suspend fun setEnabledRotorActions(actions: List<RotorAction>) = update { it.copy(enabledRotorActions = actions) }
    suspend fun setLastConnectedMachineId(id: UUID) = update { it.copy(lastConnectedMachineId = id) }
}
