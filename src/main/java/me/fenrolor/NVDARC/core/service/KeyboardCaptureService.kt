package me.fenrolor.NVDARC.core.service

import android.accessibilityservice.AccessibilityService
import android.view.KeyEvent
import android.view.accessibility.AccessibilityEvent
import me.fenrolor.NVDARC.data.repository.SettingsRepository

/**
 * Accessibility service that, while capture is on, takes the keys typed on a hardware keyboard
 * away from the phone and hands them, as Windows virtual keys with the stored key remappings
 * applied, to the session's callback.
 */
class KeyboardCaptureService : AccessibilityService() {
    companion object {
        @Volatile private var instance: KeyboardCaptureService? = null
        @Volatile private var captureEnabled = false
        private var onKeyEvent: ((Int, Int, Boolean, Boolean) -> Boolean)? = null
        private var onCaptureToggled: ((Boolean) -> Unit)? = null

        fun isServiceRunning(): Boolean = instance != null

        fun isCaptureEnabled(): Boolean = captureEnabled

        /** The callback gets (vk, scanCode, isDown, isExtended) and says whether it took the key. */
        fun setOnKeyEvent(callback: ((Int, Int, Boolean, Boolean) -> Boolean)?) {
            onKeyEvent = callback
        }

        fun setOnCaptureToggled(callback: ((Boolean) -> Unit)?) {
            onCaptureToggled = callback
        }

        /** Switches capture and returns whether it is now on; it stays off while the service is not running. */
        fun toggleCapture(): Boolean {
            setCapture(!captureEnabled)
            return captureEnabled
        }

        fun setCapture(enabled: Boolean) {
            val value = enabled && isServiceRunning()
            if (value == captureEnabled) return
            captureEnabled = value
            onCaptureToggled?.invoke(value)
        }
    }

    private lateinit var settings: SettingsRepository

    override fun onServiceConnected() {
        super.onServiceConnected()
        settings = SettingsRepository(this)
        instance = this
    }

    override fun onKeyEvent(event: KeyEvent): Boolean {
        if (!captureEnabled) return false
        val mapped = KeyMapper.androidToWindowsVK(event.keyCode) ?: return false
        val vk = settings.current().keyRemappings
            .find { it.fromKey.windowsVKCode == mapped }?.toKey?.windowsVKCode ?: mapped
        val callback = onKeyEvent ?: return false
        return callback(vk, KeyMapper.vkToScanCode(vk), event.action == KeyEvent.ACTION_DOWN, KeyMapper.isExtendedKey(vk))
    }

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {}

    override fun onInterrupt() {}

    override fun onDestroy() {
        setCapture(false)
        instance = null
        super.onDestroy()
    }
}
