/*
 * Checks speech and audio output at two levels. SpeechAndSoundTest connects the app to a relay and
 * has the peer send speak, tone and wave messages. It then inspects what the shadowed speech
 * engine spoke, the pitches it was given and the PCM buffers written to AudioTrack, with the sound
 * and mute settings varied. SpeechQueueAndToneTest drives TTSService and SoundService directly to
 * check queueing, cancel, pause, engine switching and the sample shape of each waveform. The
 * played buffers and the pitch list are globals that outlive a test, so they are cleared before
 * use.
 */
package me.fenrolor.NVDARC

import android.content.Context
import android.os.Looper
import android.speech.tts.TextToSpeech
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import kotlinx.coroutines.runBlocking
import me.fenrolor.NVDARC.core.model.GlobalSettings
import me.fenrolor.NVDARC.core.model.Soundpack
import me.fenrolor.NVDARC.core.model.Waveform
import me.fenrolor.NVDARC.core.protocol.SpeechSegment
import me.fenrolor.NVDARC.core.service.SoundService
import me.fenrolor.NVDARC.core.service.TTSService
import me.fenrolor.NVDARC.data.repository.SettingsRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowTextToSpeech
import kotlin.math.abs

/** Robolectric's speech engine, also keeping the pitch that each utterance is set to. */
@Implements(TextToSpeech::class)
class PitchRecordingTextToSpeech : ShadowTextToSpeech() {
    companion object {
        /**
         * Static, so it survives across tests; listen clears it before each one.
         */
        val pitches = mutableListOf<Float>()
    }

    /**
     * Stands in for TextToSpeech.setPitch: it records each pitch in call order and reports
     * success.
     */
    @Implementation
    protected fun setPitch(pitch: Float): Int {
        pitches += pitch
        return TextToSpeech.SUCCESS
    }
}

/** Every PCM buffer written to an AudioTrack, and what a soundpack's file holds. */
private val played = mutableListOf<ByteArray>()
/**
 * Appends each buffer as it is written; it does nothing until a test registers it with
 * ShadowAudioTrack.
 */
private val recordAudio = ShadowAudioTrack.OnAudioDataWrittenListener { _, data, _ -> played += data }
/**
 * Reads the pack's WAV file from the source assets, relative to the working directory. It drops
 * the 44-byte header of a canonical PCM WAV, so only sample data remains for comparing with played
 * buffers.
 */
private fun soundFile(pack: Soundpack, name: String) =
    File("src/main/assets/${pack.folderName}/$name.wav").readBytes().let { it.copyOfRange(44, it.size) }

/** The speech engine's part: it reports that it is ready. */
private fun engineReady() {
    // The most recently created engine, which must already exist when this runs.
    val tts = ShadowTextToSpeech.getLastTextToSpeechInstance()
    // Calls the init listener that the app registered, with SUCCESS.
    shadowOf(tts).onInitListener.onInit(TextToSpeech.SUCCESS)
}

@RunWith(AndroidJUnit4::class)
@Config(shadows = [PitchRecordingTextToSpeech::class])
class SpeechAndSoundTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private val relay = Relay()
    /**
     * Every test calls connect, since stop closes peer without a check.
     */
    private lateinit var peer: Peer

    @Before
    fun listen() {
        // played and pitches are shared globals, so they are reset here before the listener is
        // added.
        played.clear()
        PitchRecordingTextToSpeech.pitches.clear()
        ShadowAudioTrack.addAudioDataListener(recordAudio)
    }

    @After
    fun stop() {
        ShadowAudioTrack.removeAudioDataListener(recordAudio)
        peer.close()
        relay.close()
    }

    private fun spoken() = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).spokenTextList

    /**
     * The lambda runs with a SettingsRepository receiver and applies settings before the
     * connection; the default changes nothing.
     */
    private fun connect(settings: suspend SettingsRepository.() -> Unit = {}) {
        runBlocking { SettingsRepository(compose.activity).settings() }
        peer = compose.connectTo(relay)
        // Runs after connecting, so the engine it reports as ready is the one the app has created
        // by then.
        engineReady()
    }

    @Test
    fun speechIsSpokenWithItsPitchesLoggedAndMutable() {
        connect()
        // The pitch command splits the sequence into two utterances. Offset 20 moves the pitch
        // from 1.0 for "Hello " to 1.2 for "world".
        peer.send("""{"type":"speak","sequence":["Hello ",["PitchCommand",{"offset":20}],"world"],"priority":0}""")
        waitFor("speech") { spoken().size == 2 }
        assertEquals(listOf("Hello ", "world"), spoken())
        assertEquals(listOf(1.0f, 1.2f), PitchRecordingTextToSpeech.pitches)

        compose.onNodeWithText("Mute").performClick()
        peer.send("""{"type":"speak","sequence":["unheard"]}""")
        // The tone is sent after the muted speech, so once the tone has played, the speech message
        // has been handled too.
        peer.send("""{"type":"tone","hz":441,"length":10}""")
        waitFor("the tone after the muted speech") { played.isNotEmpty() }
        // Muted speech is not spoken.
        assertEquals(listOf("Hello ", "world"), spoken())

        compose.onNodeWithContentDescription("Speech log").performClick()
        // The log joins the segments of one speech into a single entry and also lists the muted
        // speech.
        compose.onNodeWithText("Hello world").assertExists()
        compose.onNodeWithText("unheard").assertExists()
        compose.onNodeWithText("Clear").performClick()
        compose.onNodeWithText("Nothing spoken yet").assertExists()
    }

    @Test
    fun eventSoundsToneAndWaveComeFromTheChosenSoundpack() {
        connect { setSoundpack(Soundpack.ONJ_AND_KARA) }
        // Connecting plays two sounds, connected and then controlling, before any message is sent.
        waitFor("the connected sound") { played.size >= 2 }
        assertTrue(played[0].contentEquals(soundFile(Soundpack.ONJ_AND_KARA, "connected")))
        assertTrue(played[1].contentEquals(soundFile(Soundpack.ONJ_AND_KARA, "controlling")))

        // The wave's full Windows path is sent; the pack's error file is what gets played.
        peer.send("""{"type":"wave","fileName":"C:\\nvda\\waves\\error.wav"}""")
        peer.send("""{"type":"tone","hz":441,"length":100}""")
        waitFor("the wave and the tone") { played.size == 4 }
        assertTrue(played[2].contentEquals(soundFile(Soundpack.ONJ_AND_KARA, "error")))
        // 100 ms at 44.1 kHz is 4410 samples, at two bytes each.
        assertEquals(4410 * 2, played[3].size)
    }

    @Test
    fun nothingPlaysWithSoundsOff() {
        // Sounds are off. The speech sent last shows when the earlier tone and wave have been
        // handled, and by then nothing has been played, not even a connection sound.
        connect { setPlaySounds(false) }
        peer.send("""{"type":"tone","hz":441,"length":100}""")
        peer.send("""{"type":"wave","fileName":"error.wav"}""")
        peer.send("""{"type":"speak","sequence":["after"]}""")
        waitFor("the speech after them") { spoken().isNotEmpty() }
        assertEquals(emptyList<ByteArray>(), played)
    }
}

/**
 * Uses the services directly with the application context, with no activity or relay.
 */
@RunWith(AndroidJUnit4::class)
class SpeechQueueAndToneTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val settings = GlobalSettings.default.defaultTTS

    private fun spoken() = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).spokenTextList

    @Test
    fun speechWaitsBehindSpeechAndCancelEmptiesTheQueue() {
        val tts = TTSService(context)
        engineReady()
        tts.speakSegments(listOf(SpeechSegment("one")), settings, interrupt = false)
        tts.speakSegments(listOf(SpeechSegment("two")), settings, interrupt = false)
        // The second speech waits behind the first, so only "one" has been spoken right after the
        // calls.
        assertEquals(listOf("one"), spoken())
        // "two" follows once the first utterance finishes.
        waitFor("the queued speech") { spoken().size == 2 }

        tts.speakSegments(listOf(SpeechSegment("three")), settings, interrupt = false)
        tts.speakSegments(listOf(SpeechSegment("four")), settings, interrupt = false)
        // "three" is already speaking, and cancel drops the queued "four".
        tts.cancel()
        // A second of looper time passes, and "four" is never spoken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("one", "two", "three"), spoken())
    }

    @Test
    fun speechGoesOnAfterAPauseEnds() {
        val tts = TTSService(context)
        engineReady()
        tts.speakSegments(listOf(SpeechSegment("paused speech")), settings, interrupt = false)
        // After a pause, a looper idle and an unpause, the service must still speak at once.
        tts.setPaused(true)
        shadowOf(Looper.getMainLooper()).idle()
        tts.setPaused(false)
        tts.speakSegments(listOf(SpeechSegment("resumed speech")), settings, interrupt = false)
        assertEquals(listOf("paused speech", "resumed speech"), spoken())
    }

    @Test
    fun speechGoesOnAfterAnEmptyInterruptAndAnEngineSwitch() {
        val tts = TTSService(context)
        engineReady()
        // An interrupting empty segment produces no utterance and does not hold up the next
        // speech.
        tts.speakSegments(listOf(SpeechSegment("")), settings, interrupt = true)
        tts.speakSegments(listOf(SpeechSegment("after nothing")), settings, interrupt = false)
        assertEquals(listOf("after nothing"), spoken())
        shadowOf(Looper.getMainLooper()).idle()

        tts.speakSegments(listOf(SpeechSegment("one")), settings, interrupt = false)
        tts.speakSegments(listOf(SpeechSegment("two")), settings, interrupt = false)
        // Switching creates a new engine, so spoken() now reads that instance; engineReady reports
        // it ready.
        tts.setEngine("org.example.engine")
        shadowOf(Looper.getMainLooper()).idle()
        engineReady()
        assertEquals("org.example.engine", tts.getCurrentEngine())
        tts.speakSegments(listOf(SpeechSegment("on the new engine")), settings, interrupt = false)
        // Only the speech given after the switch reaches the new engine; "two", queued before it,
        // does not.
        assertEquals(listOf("on the new engine"), spoken())
    }

    @Test
    fun toneSamplesFollowTheWaveform() {
        ShadowAudioTrack.addAudioDataListener(recordAudio)
        played.clear()
        val sound = SoundService(context)
        // 441 Hz at 44.1 kHz: a period of 100 samples; 100 ms is 4410 samples.
        for (waveform in Waveform.entries) {
            sound.playTone(441.0, 100, waveform)
            // removeLast takes the buffer this tone has just written, read as 16-bit little-endian
            // PCM.
            val pcm = ByteBuffer.wrap(played.removeLast()).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
            // Divides each sample by 0.4 of full scale, so the tone's peaks read as ±1.
            val samples = ShortArray(pcm.remaining()).also { pcm.get(it) }.map { it / 0.4 / Short.MAX_VALUE }
            assertEquals(4410, samples.size)
            // Each check allows a difference of 0.01 and names the waveform and index on failure.
            fun near(i: Int, value: Double) = assertEquals("$waveform at $i", value, samples[i], 0.01)
            when (waveform) {
                // A sine starting at 0 peaks a quarter period in, at sample 25, and bottoms at
                // sample 75.
                Waveform.SINE -> { near(0, 0.0); near(25, 1.0); near(50, 0.0); near(75, -1.0) }
                Waveform.SQUARE -> {
                    // Every square sample sits at ±1, high in the first half of a period and low
                    // in the second.
                    assertTrue(samples.all { abs(abs(it) - 1.0) < 0.01 })
                    near(10, 1.0); near(60, -1.0)
                }
                // The triangle starts at its low, rises through 0 at sample 25 to 1 at sample 50,
                // and falls back.
                Waveform.TRIANGLE -> { near(0, -1.0); near(25, 0.0); near(50, 1.0); near(75, 0.0) }
                // The sawtooth rises by 2/100 per sample from -1, reaching -1 + 99 × 0.02 = 0.98
                // at sample 99, and restarts at -1 on sample 100.
                Waveform.SAWTOOTH -> { near(0, -1.0); near(50, 0.0); near(99, 0.98); near(100, -1.0) }
            }
        }
        // Unregisters the recorder so it no longer captures buffers from later tests.
        ShadowAudioTrack.removeAudioDataListener(recordAudio)
    }
}
