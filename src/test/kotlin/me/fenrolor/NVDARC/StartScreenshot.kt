package me.fenrolor.NVDARC

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/**
 * Not a test: the README's start command. Starts MainActivity under Robolectric, through the real
 * application and Hilt graph, and writes what it shows to the PNG file named by -Dscreenshot
 * (target/screenshot.png by default).
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartScreenshot {
    @Test
    fun start() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            ShadowLooper.idleMainLooper()
            scenario.onActivity { activity ->
                val view = activity.window.decorView
                // NATIVE graphics mode makes draw() put real pixels into the bitmap, which takes
                // the decor view's laid-out size.
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                val file = File(System.getProperty("screenshot") ?: "target/screenshot.png")
                // PNG is lossless, so the quality argument 100 has no effect.
                file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("Screenshot written to ${file.absolutePath}")
            }
        }
    }
}
