/*
 * Runs session scenarios against a relay with one connected peer. Buttons, typed text, modifiers,
 * clipboard, shortcuts and the rotor on the phone must produce the expected messages at the peer.
 * Messages or dropped connections from the other side must change what the screen shows. Key
 * messages are compared as (vk_code, scan_code, extended, pressed) lists pulled with peer.keys or
 * peer.next. Screen state is polled with shown and waitShown instead of with assertions that fail
 * at once.
 */
package me.fenrolor.NVDARC

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.time.Duration
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonPrimitive
import me.fenrolor.NVDARC.core.model.CustomShortcut
import me.fenrolor.NVDARC.core.model.ShortcutKey
import me.fenrolor.NVDARC.core.model.ShortcutModifier
import me.fenrolor.NVDARC.data.repository.SettingsRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class SessionTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private val relay = Relay()
    /**
     * Nullable, so stop skips it when a test fails before connect returns.
     */
    private var peer: Peer? = null

    @After
    fun stop() {
        peer?.close()
        relay.close()
    }

    /**
     * Returns false rather than failing when nothing matches, so it can be polled.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    private fun waitShown(text: String) = waitFor("\"$text\" shown") { shown(text) }

    /**
     * Keeps the peer for stop and returns it to the test.
     */
    private fun connect() = compose.connectTo(relay).also { peer = it }

    /** (vk, scan code, extended, pressed) of a key message. */
    private fun JsonObject.key() = listOf(
        this["vk_code"]!!.jsonPrimitive.int, this["scan_code"]!!.jsonPrimitive.int,
        this["extended"]!!.jsonPrimitive.boolean, this["pressed"]!!.jsonPrimitive.boolean
    )

    @Test
    fun joinsWithThePeerCountedAndAKeyButtonArrivesDownThenUp() {
        val peer = connect()
        // The Home button may be out of view, so it is scrolled to first. It arrives as vk 36 with
        // scan 0x47 and extended set, down then up.
        compose.onNodeWithText("Home").performScrollTo().performClick()
        assertEquals(listOf(listOf(36, 0x47, true, true), listOf(36, 0x47, true, false)), peer.keys(2).map { it.key() })
    }

    @Test
    fun typedTextHasShiftAroundCharactersThatNeedIt() {
        val peer = connect()
        compose.onNodeWithContentDescription("Type text").performClick()
        compose.onNodeWithText("Type here").performTextInput("a!")
        // Six messages, a down and an up for each of a, Shift and 1, reduced to vk and pressed.
        // They are compared as a set, because only part of the order is fixed; the index checks
        // below fix that part.
        val keys = peer.keys(6).map { it.key().let { (vk, _, _, pressed) -> vk to pressed } }
        // Each character is pressed and released; 'a' goes down without Shift, '!' is 1 with
        // Shift held around its press.
        assertEquals(setOf(0x41, 160, 0x31).flatMap { listOf(it to true, it to false) }.toSet(), keys.toSet())
        // A bound indexOf. The set check above already proved each pair is present, so no index is
        // -1.
        val at = keys::indexOf
        assertTrue(at(0x41 to true) < at(160 to true))
        assertTrue(at(160 to true) < at(0x31 to true) && at(0x31 to true) < at(160 to false))
    }

    @Test
    fun editingTypedTextSendsBackspacesNotTheTextAgain() {
        val peer = connect()
        compose.onNodeWithContentDescription("Type text").performClick()
        compose.onNodeWithText("Type here").performTextInput("ab")
        // Sorted because only the four messages are checked, not their order: a down and an up for
        // A and for B.
        assertEquals(listOf(0x41, 0x41, 0x42, 0x42), peer.keys(4).map { it["vk_code"]!!.jsonPrimitive.int }.sorted())
        compose.onNodeWithText("ab").performTextReplacement("a")
        // Replacing ab with a sends a single Backspace, vk 8 with scan 0x0E, and not the text
        // again.
        assertEquals(listOf(listOf(8, 0x0E, false, true), listOf(8, 0x0E, false, false)), peer.keys(2).map { it.key() })
    }

    @Test
    fun settingsOpenOverTheSessionAfterAHeldModifierIsReleased() {
        val peer = connect()
        // A Shift click sends only the down message; the modifier stays held.
        compose.onNodeWithText("Shift").performClick()
        assertEquals(listOf(16, 0x2A, false, true), peer.next("key").key())
        compose.onNodeWithContentDescription("Settings").performClick()
        // Opening settings first sends Shift's up message.
        assertEquals(listOf(16, 0x2A, false, false), peer.next("key").key())
        waitShown("Connect on launch")
        compose.activity.onBackPressedDispatcher.onBackPressed()
        // Back returns to the session, whose status still counts one peer.
        waitShown("Connected (1)")
    }

    @Test
    fun backReleasesAHeldModifierBeforeTheScreenCloses() {
        val peer = connect()
        compose.onNodeWithText("Shift").performClick()
        assertEquals(listOf(16, 0x2A, false, true), peer.next("key").key())
        compose.waitForIdle()
        // The first back only releases Shift and leaves the session on screen; the second back
        // goes to the machine list.
        compose.activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(listOf(16, 0x2A, false, false), peer.next("key").key())
        compose.waitForIdle()
        assertEquals(true, shown("Capture keys"))
        compose.activity.onBackPressedDispatcher.onBackPressed()
        waitShown("Machines")
    }

    @Test
    fun clipboardGoesBothWays() {
        val peer = connect()
        val clipboard = compose.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        peer.send("""{"type":"set_clipboard_text","text":"from the computer"}""")
        // The message from the peer ends up as the phone's primary clip.
        waitFor("the clipboard") { clipboard.primaryClip?.getItemAt(0)?.text == "from the computer" }

        clipboard.setPrimaryClip(ClipData.newPlainText("test", "from the phone"))
        compose.onNodeWithText("Send clipboard").performClick()
        assertEquals("from the phone", peer.next("set_clipboard_text")["text"]!!.jsonPrimitive.content)
    }

    @Test
    fun customShortcutAndRotorActionSendTheirKeys() {
        val shortcut = CustomShortcut(name = "Copy", modifiers = listOf(ShortcutModifier.CONTROL), key = ShortcutKey.C)
        // Stored before connecting, so the session offers a Copy button for it.
        runBlocking { SettingsRepository(compose.activity).setCustomShortcuts(listOf(shortcut)) }
        val peer = connect()
        compose.onNodeWithText("Copy").performScrollTo().performClick()
        val shortcutKeys = peer.keys(4).map { it.key().let { (vk, _, _, pressed) -> vk to pressed } }
        // Ctrl (0xA2) goes down before C (0x43), and both are released in the order they were
        // pressed.
        assertEquals(listOf(0xA2 to true, 0x43 to true, 0xA2 to false, 0x43 to false), shortcutKeys)

        // The rotor is the single node exposing custom actions; fetchSemanticsNode fails if there
        // are none or several.
        val rotor = compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.CustomActions)).fetchSemanticsNode()
        // The Enter action is looked up by label and invoked on the UI thread.
        compose.runOnUiThread {
            rotor.config[SemanticsActions.CustomActions].first { it.label == "Enter" }.action()
        }
        // Enter arrives as vk 13 with scan 0x1C, down then up.
        assertEquals(listOf(listOf(13, 0x1C, false, true), listOf(13, 0x1C, false, false)), peer.keys(2).map { it.key() })
    }

    @Test
    fun peerLeavingUpdatesTheCountAndADroppedServerMeansReconnecting() {
        // The peer leaving drops the count to zero. Closing the relay after that shows the first
        // of 10 reconnect attempts.
        connect().close()
        waitShown("Connected (0)")
        relay.close()
        waitShown("Reconnecting (1/10)")
    }

    @Test
    fun versionMismatchEndsInErrorWithoutRetry() {
        // The peer sends version_mismatch as soon as it has connected.
        connect().send("""{"type":"version_mismatch"}""")
        waitShown("Protocol version mismatch")
        // Well past the first retry's delay, it is still the error.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        compose.waitForIdle()
        assertEquals(true, shown("Protocol version mismatch"))
    }
}
