package me.fenrolor.NVDARC

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

/** The application; Hilt builds the singleton component from here. */
@HiltAndroidApp(Application::class)
class NVDARemoteApp : Hilt_NVDARemoteApp()
