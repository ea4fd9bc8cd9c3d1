package me.fenrolor.NVDARC.core.service

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.speech.tts.Voice
import android.util.Log
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager

import dagger.hilt.android.qualifiers.ApplicationContext

import java.util.LinkedList
import java.util.Locale
import java.util.UUID
import java.util.concurrent.locks.ReentrantLock

import javax.inject.Inject
import javax.inject.Singleton

import kotlin.concurrent.withLock

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import me.fenrolor.NVDARC.core.model.TTSOutputMethod
import me.fenrolor.NVDARC.core.model.TTSSettings
import me.fenrolor.NVDARC.core.protocol.SpeechSegment

@Singleton
class TTSService @Inject constructor(
    @ApplicationContext private val context: Context
) : TextToSpeech.OnInitListener {

    companion object {
        private const val TAG = "TTSService"
        const val MIN_RATE = 0.25f
        const val DEFAULT_RATE = 1.0f
        const val MAX_RATE = 4.0f
    }

    private var tts: TextToSpeech? = null
    private var isInitialized = false
    private var currentEngine: String? = null

    private val mainHandler = Handler(Looper.getMainLooper())

    private val _isSpeaking = MutableStateFlow(false)
    val isSpeaking: StateFlow<Boolean> = _isSpeaking.asStateFlow()

    private val _isPaused = MutableStateFlow(false)
    val isPaused: StateFlow<Boolean> = _isPaused.asStateFlow()

    private val _isMuted = MutableStateFlow(false)
    val isMuted: StateFlow<Boolean> = _isMuted.asStateFlow()

    private var currentSettings: TTSSettings = TTSSettings.default
    private val speechQueue = LinkedList<SpeechItem>()
    private val queueLock = ReentrantLock()
    private var isProcessingSpeech = false

    private data class SpeechItem(
        val text: String,
        val settings: TTSSettings,
        val pitchOffset: Int
    )

    init {
        initializeTTS()
    }

    private fun initializeTTS() {
        tts = TextToSpeech(context, this)
    }

    /**
     * On failure, isInitialized stays false and every Android TTS request is dropped with a
     * warning.
     */
    override fun onInit(status: Int) {
        if (status == TextToSpeech.SUCCESS) {
            isInitialized = true
            // An engine chosen through setEngine stays recorded; otherwise the system default is.
            currentEngine = currentEngine ?: tts?.defaultEngine
            Log.i(TAG, "TTS initialized with engine: $currentEngine")

            // Log all available engines
            val engines = tts?.engines ?: emptyList()
            Log.i(TAG, "Available TTS engines (${engines.size}):")
            for (engine in engines) {
                Log.i(TAG, "  - ${engine.name} (${engine.label})")
            }

            // Set default locale
            val result = tts?.setLanguage(Locale.getDefault())
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.w(TAG, "Language not supported, using engine default")
            }

            // Set up utterance progress listener
            tts?.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                override fun onStart(utteranceId: String?) {
                    mainHandler.post {
                        _isSpeaking.value = true
                    }
                }

                // Engine callbacks arrive off the main thread. State changes and dequeuing are
                // posted to the main looper so they run in order with other main-thread work.
                override fun onDone(utteranceId: String?) {
                    mainHandler.post {
                        _isSpeaking.value = false
                        speakNextInQueue()
                    }
                }

                @Deprecated("Deprecated in Java")
                override fun onError(utteranceId: String?) {
                    Log.e(TAG, "TTS error for utterance: $utteranceId")
                    mainHandler.post {
                        _isSpeaking.value = false
                        speakNextInQueue()
                    }
                }

                override fun onError(utteranceId: String?, errorCode: Int) {
                    Log.e(TAG, "TTS error $errorCode for utterance: $utteranceId")
                    mainHandler.post {
                        _isSpeaking.value = false
                        speakNextInQueue()
                    }
                }
            })

            Log.i(TAG, "TTS initialized successfully")
        } else {
            Log.e(TAG, "TTS initialization failed with status: $status")
        }
    }

    /**
     * Get list of available TTS engines from the standard API.
     * TTS services found through PackageManager that the standard API does not list are only logged.
     */
    fun getAvailableEngines(): List<TextToSpeech.EngineInfo> {
        // Get from standard API
        val standardEngines = tts?.engines ?: emptyList()

        // Also query PackageManager for TTS services
        val ttsIntent = Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE)
        val packageManager = context.packageManager
        val ttsServices = packageManager.queryIntentServices(ttsIntent, PackageManager.GET_META_DATA)

        Log.i(TAG, "Standard API found ${standardEngines.size} engines")
        Log.i(TAG, "PackageManager found ${ttsServices.size} TTS services:")

        // Engine names are package names, so this set lets the second loop log only services that
        // the standard API did not report.
        val seenPackages = mutableSetOf<String>()

        // Note and log the standard engines
        for (engine in standardEngines) {
            seenPackages.add(engine.name)
            Log.i(TAG, "  Standard: ${engine.name} (${engine.label})")
        }

        // Log any from PackageManager that weren't in the standard list
        for (resolveInfo in ttsServices) {
            val packageName = resolveInfo.serviceInfo.packageName
            if (packageName !in seenPackages) {
                val label = resolveInfo.loadLabel(packageManager).toString()
                Log.i(TAG, "  PackageManager: $packageName ($label)")
                // Note: We can't add these to the engines list as we don't have EngineInfo
            }
        }

        return standardEngines
    }

    /**
     * Get all installed TTS engine packages directly from PackageManager,
     * as (package name, label) pairs sorted by label.
     */
    fun getAllTTSEnginePackages(): List<Pair<String, String>> {
        val ttsIntent = Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE)
        val packageManager = context.packageManager
        val ttsServices = packageManager.queryIntentServices(ttsIntent, PackageManager.GET_META_DATA)

        // This produces one pair per resolved TTS service, ordered by its visible label.
        return ttsServices.map { resolveInfo ->
            val packageName = resolveInfo.serviceInfo.packageName
            val label = resolveInfo.loadLabel(packageManager).toString()
            packageName to label
        }.sortedBy { it.second }
    }

    /**
     * This falls back to the live engine's default while no engine has been chosen or recorded.
     */
    fun getCurrentEngine(): String? = currentEngine ?: tts?.defaultEngine

    /**
     * Switch to a different TTS engine.
     * This will reinitialize the TTS with the new engine.
     */
    fun setEngine(enginePackage: String) {
        Log.i(TAG, "Switching TTS engine to: $enginePackage")

        // Need to shut down current and reinitialize with new engine. The old engine reports no
        // completion after this, so cancel() also empties the local queue and clears the flag.
        isInitialized = false
        cancel()
        tts?.shutdown()

        // Create new TTS with the specified engine
        currentEngine = enginePackage
        tts = TextToSpeech(context, this, enginePackage)
    }

    fun speak(
        text: String,
        settings: TTSSettings,
        interrupt: Boolean = true,
        pitchOffset: Int = 0
    ) {
        // Disabled settings, empty text, or mute make this a no-op. Settings are not stored in
        // that case.
        if (!settings.enabled || text.isEmpty() || _isMuted.value) {
            return
        }

        currentSettings = settings

        when (settings.outputMethod) {
            TTSOutputMethod.TALKBACK -> speakWithTalkBack(text, interrupt)
            TTSOutputMethod.ANDROID_TTS -> speakWithAndroidTTS(text, settings, interrupt, pitchOffset)
        }
    }

    fun speakSegments(segments: List<SpeechSegment>, settings: TTSSettings, interrupt: Boolean = true) {
        if (!settings.enabled || segments.isEmpty() || _isMuted.value) {
            return
        }

        currentSettings = settings

        // Combine all segment texts for TalkBack
        val combinedText = segments.joinToString("") { it.text }

        Log.i(TAG, "speakSegments: interrupt=$interrupt, method=${settings.outputMethod}, text='${combinedText.take(50)}...'")

        when (settings.outputMethod) {
            TTSOutputMethod.TALKBACK -> {
                // TalkBack doesn't support segments, use combined text
                speakWithTalkBack(combinedText, interrupt)
            }
            TTSOutputMethod.ANDROID_TTS -> {
                // Use Android TTS with pitch segments
                speakSegmentsWithAndroidTTS(segments, settings, interrupt)
            }
        }
    }

    /**
     * This resets both the local queue and the processing flag, then stops the engine, so the next
     * request starts fresh.
     */
    fun cancel() {
        Log.d(TAG, "Canceling speech")

        // Clear the speech queue
        queueLock.withLock {
            speechQueue.clear()
            isProcessingSpeech = false
        }

        // Stop Android TTS
        val result = tts?.stop()
        Log.d(TAG, "TTS stop result: $result")

        _isSpeaking.value = false
    }

    /**
     * Pausing stops the engine. Items still in the local queue are kept, but the callbacks do not
     * dequeue them while paused; ending the pause goes on with the queue.
     */
    fun setPaused(paused: Boolean) {
        _isPaused.value = paused
        if (paused) {
            tts?.stop()
        } else {
            speakNextInQueue()
        }
    }

    fun toggleMute() {
        // Muting cancels all pending speech. Unmuting does not restore anything.
        _isMuted.value = !_isMuted.value
        if (_isMuted.value) {
            cancel()
        }
    }

    fun setMuted(muted: Boolean) {
        _isMuted.value = muted
        if (muted) {
            cancel()
        }
    }

    fun getAvailableVoices(): List<Voice> {
        return tts?.voices?.toList() ?: emptyList()
    }

    private fun speakWithTalkBack(text: String, interrupt: Boolean) {
        // Without an accessibility manager, or with accessibility off, the announcement is
        // silently dropped.
        val accessibilityManager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager
            ?: return

        if (!accessibilityManager.isEnabled) {
            Log.w(TAG, "Accessibility not enabled, cannot use TalkBack")
            return
        }

        Log.d(TAG, "TalkBack announcement: '$text' (interrupt=$interrupt)")

        // Use proper announcement event type for TalkBack
        val event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT).apply {
            packageName = context.packageName
            className = this@TTSService.javaClass.name
            this.text.add(text)
        }

        // Note: The interrupt parameter doesn't really apply to TalkBack announcements
        // but we keep the API consistent

        accessibilityManager.sendAccessibilityEvent(event)
    }

    private fun speakWithAndroidTTS(
        text: String,
        settings: TTSSettings,
        interrupt: Boolean,
        pitchOffset: Int
    ) {
        if (!isInitialized || tts == null) {
            Log.w(TAG, "TTS not initialized")
            return
        }

        // The lock covers the check of the flag and the queue update, so a request and a dequeue
        // cannot both decide to start speaking.
        queueLock.withLock {
            // An interrupt drops everything pending, both the local queue and the engine's own
            // queue, before the new text starts.
            if (interrupt) {
                // Interrupt current speech and clear queue
                speechQueue.clear()
                isProcessingSpeech = false
                tts?.stop()

                // Start speaking immediately
                isProcessingSpeech = true
                speakUtterance(text, settings, pitchOffset)
            } else {
                // Queue it, but if nothing is playing start immediately
                if (isProcessingSpeech) {
                    speechQueue.add(SpeechItem(text, settings, pitchOffset))
                } else {
                    isProcessingSpeech = true
                    speakUtterance(text, settings, pitchOffset)
                }
            }
        }
    }

    private fun speakSegmentsWithAndroidTTS(
        segments: List<SpeechSegment>,
        settings: TTSSettings,
        interrupt: Boolean
    ) {
        if (!isInitialized || tts == null) {
            Log.w(TAG, "TTS not initialized")
            return
        }

        queueLock.withLock {
            if (interrupt) {
                // Interrupt current speech and clear queue
                speechQueue.clear()
                isProcessingSpeech = false
                tts?.stop()

                // For Android TTS with segments, we speak each segment with its pitch
                // The pitch changes are applied per-utterance in speakUtterance()
                // Segments with empty text are skipped. If every segment is empty, nothing is sent
                // to the engine and no completion will come, so the flag stays clear.
                isProcessingSpeech = segments.any { it.text.isNotEmpty() }
                for (segment in segments) {
                    if (segment.text.isNotEmpty()) {
                        speakUtterance(segment.text, settings, segment.pitchOffset)
                    }
                }
            } else {
                // Queue each segment
                if (isProcessingSpeech) {
                    for (segment in segments) {
                        if (segment.text.isNotEmpty()) {
                            speechQueue.add(SpeechItem(segment.text, settings, segment.pitchOffset))
                        }
                    }
                } else {
                    isProcessingSpeech = segments.any { it.text.isNotEmpty() }
                    for (segment in segments) {
                        if (segment.text.isNotEmpty()) {
                            speakUtterance(segment.text, settings, segment.pitchOffset)
                        }
                    }
                }
            }
        }
    }

    /**
     * Rate, pitch and voice are set on the shared engine before each utterance is queued with
     * QUEUE_ADD. Segments sent in one loop are therefore enqueued back to back, each after its own
     * settings call.
     */
    private fun speakUtterance(text: String, settings: TTSSettings, pitchOffset: Int) {
        if (!isInitialized) {
            Log.w(TAG, "TTS not initialized, cannot speak")
            return
        }

        // Apply settings
        val rate = settings.rate.coerceIn(MIN_RATE, MAX_RATE)
        val rateResult = tts?.setSpeechRate(rate)
        Log.i(TAG, "setSpeechRate($rate) result: $rateResult (settings.rate=${settings.rate})")

        // Apply pitch offset (pitchOffset is in hundredths of the pitch multiplier)
        val pitch = (settings.pitch + (pitchOffset / 100f)).coerceIn(0.5f, 2.0f)
        val pitchResult = tts?.setPitch(pitch)
        Log.d(TAG, "setPitch($pitch) result: $pitchResult")

        // Set voice if specified
        settings.voiceIdentifier?.let { voiceId ->
            tts?.voices?.find { it.name == voiceId }?.let { voice ->
                tts?.voice = voice
                Log.d(TAG, "Set voice to: ${voice.name}")
            }
        }

        // Set volume parameter for this utterance
        val params = Bundle().apply {
            putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, settings.volume)
        }

        // Each utterance gets a fresh id. The progress listener reacts to every completion the
        // same way, whatever its id.
        val utteranceId = UUID.randomUUID().toString()

        // Speak - append to the engine's queue
        val speakResult = tts?.speak(text, TextToSpeech.QUEUE_ADD, params, utteranceId)
        Log.i(TAG, "speak('$text') result: $speakResult, rate=$rate, pitch=$pitch, volume=${settings.volume}")
    }

    /**
     * Each finished or failed utterance pulls at most one item from the local queue. When the
     * queue is empty, the processing flag is cleared so the next non-interrupting request speaks
     * immediately.
     */
    private fun speakNextInQueue() {
        // While paused, this returns before touching the flag; ending the pause calls it again.
        if (_isPaused.value) return

        queueLock.withLock {
            if (speechQueue.isEmpty()) {
                isProcessingSpeech = false
                return
            }

            val next = speechQueue.removeFirst()
            speakUtterance(next.text, next.settings, next.pitchOffset)
        }
    }

    /**
     * After this call, speak requests are dropped until setEngine creates a new instance.
     */
    fun shutdown() {
        tts?.stop()
        tts?.shutdown()
        tts = null
        isInitialized = false
    }
}
