/*
 * Drives the keyboard capture accessibility service through Robolectric while the app is connected
 * to a relay. It checks which key events the service consumes, what key messages reach the peer,
 * and what the app announces. The service is built and connected by hand, and its protected key
 * handler is called by reflection with plain down and up events. Capture is switched by clicking
 * the Capture keys control in the activity. Announcements are read back from the events the shadow
 * accessibility manager has recorded.
 */
package me.fenrolor.NVDARC

import android.view.KeyEvent
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonPrimitive
import me.fenrolor.NVDARC.core.model.KeyRemapping
import me.fenrolor.NVDARC.core.model.RemappableKey
import me.fenrolor.NVDARC.core.service.KeyboardCaptureService
import me.fenrolor.NVDARC.data.repository.SettingsRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

@RunWith(AndroidJUnit4::class)
class KeyboardCaptureTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private val relay = Relay()
    /**
     * Both tests call connect, and they must, since stop closes peer without a check and reading
     * an unset lateinit throws.
     */
    private lateinit var peer: Peer
    /**
     * Null unless startService ran; the second test never starts it, so stop skips destroy there.
     */
    private var service: ServiceController<KeyboardCaptureService>? = null

    @Before
    fun accessibilityOn() {
        // Turns accessibility on in the shadow manager before each test, so the app sees it as
        // enabled.
        shadowOf(compose.activity.getSystemService(AccessibilityManager::class.java)).setEnabled(true)
    }

    @After
    fun stop() {
        service?.destroy()
        peer.close()
        relay.close()
    }

    /** Creates the service and connects it, as the system does when the user enables it. */
    private fun startService() {
        service = Robolectric.buildService(KeyboardCaptureService::class.java).create().also {
            // create() only runs onCreate. onServiceConnected is protected, so it is reached by
            // reflection with isAccessible set, and getDeclaredMethod finds it only because the
            // service class declares it itself.
            KeyboardCaptureService::class.java.getDeclaredMethod("onServiceConnected")
                .apply { isAccessible = true }.invoke(it.get())
        }
    }

    /**
     * The returned Boolean is what onKeyEvent returns, true when the service keeps the event.
     * startService must have run first or service!! throws.
     */
    private fun key(code: Int, action: Int): Boolean =
        KeyboardCaptureService::class.java.getDeclaredMethod("onKeyEvent", KeyEvent::class.java)
            .apply { isAccessible = true }.invoke(service!!.get(), KeyEvent(action, code)) as Boolean

    /** Down and up; whether the service took each. */
    private fun press(code: Int) = listOf(key(code, KeyEvent.ACTION_DOWN), key(code, KeyEvent.ACTION_UP))

    private fun connect() {
        peer = compose.connectTo(relay)
    }

    private fun announcements(): List<String> {
        val manager = compose.activity.getSystemService(AccessibilityManager::class.java)
        // Keeps only announcement events and joins each event's text parts into one string, oldest
        // first, so last() is the newest.
        return shadowOf(manager).sentAccessibilityEvents
            .filter { it.eventType == AccessibilityEvent.TYPE_ANNOUNCEMENT }
            .map { it.text.joinToString("") }
    }

    @Test
    fun capturedKeysGoToTheRemoteWithRemappingsAndOnlyWhileCaptureIsOn() {
        runBlocking {
            // The Caps Lock to Insert remapping is saved before the service starts and before
            // capture is turned on.
            SettingsRepository(compose.activity).setKeyRemappings(
                listOf(KeyRemapping(fromKey = RemappableKey.CAPS_LOCK, toKey = RemappableKey.INSERT))
            )
        }
        startService()
        connect()
        compose.onNodeWithText("Capture keys").performClick()
        compose.waitForIdle()
        assertTrue(KeyboardCaptureService.isCaptureEnabled())
        assertEquals("Controlling remote computer", announcements().last())

        assertEquals(listOf(true, true), press(KeyEvent.KEYCODE_A))
        assertEquals(listOf(true, true), press(KeyEvent.KEYCODE_CAPS_LOCK))
        // Turns each of the four key messages into (vk_code, scan_code, extended, pressed).
        val keys = peer.keys(4).map { message ->
            listOf("vk_code", "scan_code").map { message[it]!!.jsonPrimitive.int } +
                listOf("extended", "pressed").map { message[it]!!.jsonPrimitive.boolean }
        }
        // A arrives as 0x41 with scan 0x1E, down then up. Caps Lock arrives remapped to Insert, as
        // 0x2D with scan 0x52 and the extended flag set.
        assertEquals(
            listOf(
                listOf(0x41, 0x1E, false, true), listOf(0x41, 0x1E, false, false),
                listOf(0x2D, 0x52, true, true), listOf(0x2D, 0x52, true, false),
            ),
            keys
        )
        // A key KeyMapper does not know stays with the phone.
        assertEquals(listOf(false, false), press(KeyEvent.KEYCODE_VOLUME_UP))

        compose.onNodeWithText("Capture keys").performClick()
        compose.waitForIdle()
        assertFalse(KeyboardCaptureService.isCaptureEnabled())
        assertEquals("Controlling this device", announcements().last())
        // With capture off, the service hands A back to the phone on both down and up.
        assertEquals(listOf(false, false), press(KeyEvent.KEYCODE_A))
    }

    @Test
    fun theControlSaysTheServiceIsRequiredWhenItIsNotRunning() {
        // startService is never called, so the toggle finds no running service and capture stays
        // off.
        connect()
        compose.onNodeWithText("Capture keys").performClick()
        compose.waitForIdle()
        assertFalse(KeyboardCaptureService.isCaptureEnabled())
        assertEquals(
            "Turn on the NVDA Remote keyboard service in the accessibility settings to capture keys",
            announcements().last()
        )
    }
}
