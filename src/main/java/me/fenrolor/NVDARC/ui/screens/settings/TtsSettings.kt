/*
 * Builds the text-to-speech section of the settings screen from the current GlobalSettings and
 * engine and voice lists, and sends each user change to SettingsViewModel setters. Parameters
 * arrive as State, so reading their values recomposes the section when they change. The enable
 * switch and output-method choice always show, while the other controls depend on the chosen
 * output method.
 */
package me.fenrolor.NVDARC.ui.screens.settings

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import me.fenrolor.NVDARC.R
import me.fenrolor.NVDARC.core.model.GlobalSettings
import me.fenrolor.NVDARC.core.model.TTSOutputMethod
import me.fenrolor.NVDARC.core.service.TTSService

@Composable
fun TtsSettings(
    viewModel: SettingsViewModel,
    settings: State<GlobalSettings>,
    availableEngines: State<List<EngineInfo>>,
    currentEngine: State<String?>,
    availableVoices: State<List<VoiceInfo>>
) {
    SwitchPreference(
        title = stringResource(R.string.tts_enabled),
        checked = settings.value.defaultTTS.enabled,
        onCheckedChange = viewModel::setTTSEnabled
    )

    // Options are keyed by enum name and labelled with displayName. The callback maps the chosen
    // name back to its entry and ignores a name that matches none.
    DropdownPreference(
        title = stringResource(R.string.tts_output_method),
        value = settings.value.defaultTTS.outputMethod.displayName,
        options = TTSOutputMethod.entries.map { it.name to it.displayName },
        onValueChange = { name ->
            TTSOutputMethod.entries.find { it.name == name }?.let { viewModel.setTTSOutputMethod(it) }
        }
    )

    // With TalkBack output, the engine, rate, pitch, volume, voice and preview controls are all
    // hidden.
    if (settings.value.defaultTTS.outputMethod != TTSOutputMethod.TALKBACK) {
        if (availableEngines.value.isNotEmpty()) {
            // The label falls back from the engine's displayName to its raw package name, then to
            // "Default" when no engine is current. The whole dropdown is skipped while the engine
            // list is empty.
            DropdownPreference(
                title = stringResource(R.string.tts_engine),
                value = availableEngines.value.find { it.packageName == currentEngine.value }?.displayName
                    ?: currentEngine.value ?: "Default",
                options = availableEngines.value.map { it.packageName to it.displayName },
                onValueChange = { viewModel.setTTSEngine(it) }
            )
        }

        // The rate shows two decimals with an x suffix, so 1.5 reads "1.50x".
        SliderPreference(
            title = stringResource(R.string.tts_rate),
            value = settings.value.defaultTTS.rate,
            valueRange = TTSService.MIN_RATE..TTSService.MAX_RATE,
            onValueChange = viewModel::setTTSRate,
            valueDisplay = String.format("%.2fx", settings.value.defaultTTS.rate)
        )

        SliderPreference(
            title = stringResource(R.string.tts_pitch),
            value = settings.value.defaultTTS.pitch,
            valueRange = 0.5f..2.0f,
            onValueChange = viewModel::setTTSPitch,
            valueDisplay = String.format("%.2f", settings.value.defaultTTS.pitch)
        )

        // Volume runs 0 to 1 and displays as a truncated percentage, so 0.456 shows "45%".
        SliderPreference(
            title = stringResource(R.string.tts_volume),
            value = settings.value.defaultTTS.volume,
            valueRange = 0f..1f,
            onValueChange = viewModel::setTTSVolume,
            valueDisplay = "${(settings.value.defaultTTS.volume * 100).toInt()}%"
        )

        val defaultVoiceLabel = stringResource(R.string.default_voice)
        // The shown value is the stored identifier itself, not its displayName. The default-voice
        // label appears only when no identifier is stored.
        DropdownPreference(
            title = stringResource(R.string.tts_voice),
            value = settings.value.defaultTTS.voiceIdentifier ?: defaultVoiceLabel,
            options = listOf("" to defaultVoiceLabel) + availableVoices.value.map { it.identifier to it.displayName },
            // An empty identifier selects the engine's default voice
            onValueChange = { viewModel.setTTSVoice(it.ifEmpty { null }) }
        )

        Button(
            onClick = viewModel::previewVoice,
            modifier = Modifier.padding(top = 8.dp)
        ) {
            Text(stringResource(R.string.preview_voice))
        }
    }
}
