package me.fenrolor.NVDARC

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.compose.rememberNavController
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import me.fenrolor.NVDARC.data.repository.MachineRepository
import me.fenrolor.NVDARC.data.repository.SettingsRepository
import me.fenrolor.NVDARC.ui.navigation.NVDARemoteNavHost
import me.fenrolor.NVDARC.ui.navigation.NavRoutes
import me.fenrolor.NVDARC.ui.theme.NVDARCTheme

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {

    @Inject lateinit var settingsRepository: SettingsRepository
    @Inject lateinit var machineRepository: MachineRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Connect on launch happens once, at a fresh start: not after a configuration change, and
        // not when the user comes back to the machine list.
        val launchMachineId = if (savedInstanceState == null) {
            settingsRepository.current().takeIf { it.connectOnLaunch }?.lastConnectedMachineId
        } else {
            null
        }
        setContent {
            NVDARCTheme {
                val navController = rememberNavController()
                NVDARemoteNavHost(navController)
                if (launchMachineId != null) {
                    LaunchedEffect(Unit) {
                        machineRepository.getMachineById(launchMachineId.toString())?.let {
                            navController.navigate(NavRoutes.session(it.id.toString()))
                        }
                    }
                }
            }
        }
    }
}
