/*
 * Covers global settings storage and the settings screen. SettingsStoreTest writes through
 * SettingsRepository, or puts raw JSON into its shared preferences, then reads back with a fresh
 * repository's current(). It checks that every field round-trips, that missing JSON fields take
 * defaults and that unknown ones are ignored. SettingsScreenTest works the screen's remapping,
 * custom shortcut, rotor and speech controls. It polls a new repository with waitUntil until the
 * stored GlobalSettings match, and only then asserts.
 */
package me.fenrolor.NVDARC

import android.content.Context
import android.speech.tts.Voice
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.runBlocking
import me.fenrolor.NVDARC.core.model.CustomShortcut
import me.fenrolor.NVDARC.core.model.GlobalSettings
import me.fenrolor.NVDARC.core.model.KeyRemapping
import me.fenrolor.NVDARC.core.model.RemappableKey
import me.fenrolor.NVDARC.core.model.RotorAction
import me.fenrolor.NVDARC.core.model.ShortcutKey
import me.fenrolor.NVDARC.core.model.ShortcutModifier
import me.fenrolor.NVDARC.core.model.Soundpack
import me.fenrolor.NVDARC.core.model.TTSOutputMethod
import me.fenrolor.NVDARC.core.model.TTSSettings
import me.fenrolor.NVDARC.core.model.Waveform
import me.fenrolor.NVDARC.data.repository.SettingsRepository
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowTextToSpeech

@RunWith(AndroidJUnit4::class)
class SettingsStoreTest {
    /**
     * No activity here; the repositories read and write through the application context.
     */
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun everySetterIsReadBackByAFreshRepository() {
        // A random id, so the read-back cannot match a default by chance.
        val id = UUID.randomUUID()
        val remapping = KeyRemapping(fromKey = RemappableKey.CAPS_LOCK, toKey = RemappableKey.INSERT)
        val shortcut = CustomShortcut(name = "Copy", modifiers = listOf(ShortcutModifier.CONTROL), key = ShortcutKey.C)
        val tts = TTSSettings(rate = 2f, voiceIdentifier = "v")
        // The setters suspend, so they run inside runBlocking and have all finished before the
        // read.
        runBlocking {
            SettingsRepository(context).apply {
                setConnectOnLaunch(true)
                setPlaySounds(false)
                setSoundpack(Soundpack.ONJ_AND_KARA)
                setToneWaveform(Waveform.SAWTOOTH)
                setStickyModifiers(true)
                setDefaultTTS(tts)
                setCustomShortcuts(listOf(shortcut))
                setKeyRemappings(listOf(remapping))
                setEnabledRotorActions(listOf(RotorAction.F5, RotorAction.CustomShortcutAction(shortcut.id)))
                setLastConnectedMachineId(id)
            }
        }
        // Each setter above has its field here. The TTS settings with rate 2 and voice "v" keep
        // the other TTS defaults.
        val expected = GlobalSettings(
            defaultTTS = tts, connectOnLaunch = true, playSounds = false, stickyModifiers = true,
            toneWaveform = Waveform.SAWTOOTH, soundpack = Soundpack.ONJ_AND_KARA, lastConnectedMachineId = id,
            keyRemappings = listOf(remapping), customShortcuts = listOf(shortcut),
            enabledRotorActions = listOf(RotorAction.F5, RotorAction.CustomShortcutAction(shortcut.id)),
        )
        // A new repository instance, so the values come from storage and not from the writer's
        // memory.
        assertEquals(expected, SettingsRepository(context).current())
    }

    @Test
    fun storedJsonMissingFieldsTakesTheDefaults() {
        // Writes under the settings preferences file and the global_settings key that the
        // repository reads. commit is synchronous, so the value is in place before current() runs.
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
            .putString("global_settings", """{"playSounds":false,"defaultTTS":{"rate":2.0},"addedLater":1}""")
            .commit()
        // Missing top-level and nested fields take their defaults and the unknown addedLater field
        // is ignored, so only playSounds and rate differ from the default.
        assertEquals(
            GlobalSettings(playSounds = false, defaultTTS = TTSSettings(rate = 2f)),
            SettingsRepository(context).current()
        )
    }
}

@RunWith(AndroidJUnit4::class)
class SettingsScreenTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Each call builds a new repository and reads what is stored at that moment.
     */
    private fun stored() = SettingsRepository(compose.activity).current()

    /**
     * Scrolls first, because the target may sit below the visible part of the settings screen.
     */
    private fun click(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()

    private fun openSettings() {
        compose.onNodeWithContentDescription("Settings").performClick()
        compose.waitForIdle()
    }

    @Test
    fun remappingsRefuseConflictsAndSameKeyAndCanBeDeleted() {
        openSettings()
        // No remappings are stored before the test adds one.
        compose.onNodeWithText("No key remappings").assertExists()
        click("Add remapping")
        // The dialog opens with Right Alt to Insert chosen, a valid pair, so Add is enabled
        // straight away.
        compose.onNodeWithText("Add").assertIsEnabled().performClick()
        compose.waitUntil { stored().keyRemappings.isNotEmpty() }
        val added = stored().keyRemappings.single()
        assertEquals(RemappableKey.RIGHT_ALT to RemappableKey.INSERT, added.fromKey to added.toKey)

        // Right Alt is taken now.
        click("Add remapping")
        // The dialog again starts on Right Alt, which the stored remapping now uses, so it warns
        // and Add is disabled.
        compose.onNodeWithText("This key is already remapped").assertExists()
        compose.onNodeWithText("Add").assertIsNotEnabled()
        // Caps Lock to itself.
        compose.onNodeWithText("Right Alt").performClick()
        compose.onNodeWithText("Caps Lock").performClick()
        compose.onNodeWithText("Insert").performClick()
        // Index 1 skips the from field, which already reads Caps Lock, and picks the menu entry.
        compose.onAllNodesWithText("Caps Lock")[1].performClick()
        compose.onNodeWithText("A key cannot be remapped to itself").assertExists()
        compose.onNodeWithText("Add").assertIsNotEnabled()
        // Cancel leaves the one stored remapping as it was.
        compose.onNodeWithText("Cancel").performClick()

        // The delete button is found by a description that names both keys of the remapping.
        compose.onNodeWithContentDescription("Delete Right Alt maps to Insert").performScrollTo().performClick()
        compose.waitUntil { stored().keyRemappings.isEmpty() }
    }

    @Test
    fun customShortcutIsStoredAndEnableAllTakesItIntoTheRotor() {
        openSettings()
        click("Add shortcut")
        compose.onNodeWithText("Shortcut name").performTextInput("Copy")
        // Ctrl toggles a modifier. A is the key picker's starting value, clicked to open the list
        // that C is chosen from.
        compose.onNodeWithText("Ctrl").performClick()
        compose.onNodeWithText("A").performClick()
        compose.onNodeWithText("C").performClick()
        compose.onNodeWithText("Add").performClick()
        compose.waitUntil { stored().customShortcuts.isNotEmpty() }
        val shortcut = stored().customShortcuts.single()
        assertEquals(Triple("Copy", listOf(ShortcutModifier.CONTROL), ShortcutKey.C), Triple(shortcut.name, shortcut.modifiers, shortcut.key))

        // The rotor section lists the new shortcut as its modifier and key, with its name in
        // parentheses.
        click("Rotor actions")
        compose.onNodeWithText("Ctrl+C (Copy)").assertExists()
        click("Enable all")
        // Waits for more actions than the defaults to be stored.
        compose.waitUntil { stored().enabledRotorActions.size > RotorAction.defaultEnabled.size }
        // Enable all stores the standard actions in their order, followed by the custom shortcut's
        // action.
        assertEquals(RotorAction.standardActions + RotorAction.CustomShortcutAction(shortcut.id), stored().enabledRotorActions)
    }

    @Test
    fun rotorSwitchesToggleAndResetRestoresTheDefaults() {
        openSettings()
        click("Rotor actions")
        // Delete is off by default, and switching it on appends it after the defaults.
        click("Delete")
        compose.waitUntil { RotorAction.Delete in stored().enabledRotorActions }
        assertEquals(RotorAction.defaultEnabled + RotorAction.Delete, stored().enabledRotorActions)
        click("Tab")
        compose.waitUntil { RotorAction.Tab !in stored().enabledRotorActions }
        // Tab is among the defaults. Switching it off removes it and leaves Delete at the end.
        assertEquals(RotorAction.defaultEnabled - RotorAction.Tab + RotorAction.Delete, stored().enabledRotorActions)
        click("Disable all")
        compose.waitUntil { stored().enabledRotorActions.isEmpty() }
        // After Disable all left the list empty, reset stores exactly the default list again.
        click("Reset to defaults")
        compose.waitUntil { stored().enabledRotorActions == RotorAction.defaultEnabled }
    }

    @Test
    fun ttsSectionWritesRatePitchVolumeVoiceAndOutputMethod() {
        // Registers a voice with the shadow engine so the voice picker can offer it, labelled with
        // its locale's display name.
        ShadowTextToSpeech.addVoice(Voice("test-voice", Locale.US, Voice.QUALITY_NORMAL, Voice.LATENCY_NORMAL, false, emptySet()))
        openSettings()
        // The three sliders are matched by their SetProgress action and taken in order as rate,
        // pitch and volume, the same order as the field list below. Each is scrolled to and its
        // action is called with the target value.
        val sliders = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
        listOf(2.0f, 1.5f, 0.5f).forEachIndexed { index, value ->
            sliders[index].performScrollTo().performSemanticsAction(SemanticsActions.SetProgress) { it(value) }
            val field = listOf(TTSSettings::rate, TTSSettings::pitch, TTSSettings::volume)[index]
            // Reads the matching TTSSettings property by reference and waits until storage holds
            // the new value.
            compose.waitUntil { field.get(stored().defaultTTS) == value }
        }
        click("Voice")
        compose.onNodeWithText("test-voice (English (United States))").performClick()
        compose.waitUntil { stored().defaultTTS.voiceIdentifier == "test-voice" }
        click("Speech output")
        compose.onNodeWithText("TalkBack Announcements").performClick()
        compose.waitUntil { stored().defaultTTS.outputMethod == TTSOutputMethod.TALKBACK }
        // Together the controls set all five TTS fields, none overwriting another.
        assertEquals(
            TTSSettings(outputMethod = TTSOutputMethod.TALKBACK, rate = 2f, pitch = 1.5f, volume = 0.5f, voiceIdentifier = "test-voice"),
            stored().defaultTTS
        )
    }
}
