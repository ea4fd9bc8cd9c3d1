package me.fenrolor.NVDARC.core.service

import me.fenrolor.NVDARC.core.protocol.SpeechSegment

/** Something the controlled computer sent for this device to speak, play or keep. */
sealed class SessionEvent {
    data class Speech(val segments: List<SpeechSegment>, val priority: Int?) : SessionEvent()
    data class Tone(val hz: Double, val length: Int) : SessionEvent()
    data class Wave(val fileName: String) : SessionEvent()
    data object CancelSpeech : SessionEvent()
    data class PauseSpeech(val paused: Boolean) : SessionEvent()
    data class ClipboardText(val text: String) : SessionEvent()
    data class MOTD(val motd: String) : SessionEvent()
    data class Error(val message: String) : SessionEvent()
}
