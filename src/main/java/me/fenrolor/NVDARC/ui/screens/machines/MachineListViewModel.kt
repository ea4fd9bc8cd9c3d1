/*
 * Exposes the saved machines and the global settings to the machine list as state flows. It
 * forwards delete, duplicate and last-connected updates to the repositories in viewModelScope
 * coroutines.
 */
package me.fenrolor.NVDARC.ui.screens.machines

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import me.fenrolor.NVDARC.core.model.GlobalSettings
import me.fenrolor.NVDARC.core.model.Machine
import me.fenrolor.NVDARC.data.repository.MachineRepository
import me.fenrolor.NVDARC.data.repository.SettingsRepository

@HiltViewModel
class MachineListViewModel @Inject constructor(
    private val machineRepository: MachineRepository,
    private val settingsRepository: SettingsRepository
) : ViewModel() {

    /**
     * Starts as an empty list and keeps collecting for 5000 ms after the last subscriber leaves,
     * so a gap shorter than that does not restart the upstream flow.
     */
    val machines: StateFlow<List<Machine>> = machineRepository.getMachines()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Shows GlobalSettings.default until the repository emits.
     */
    val settings: StateFlow<GlobalSettings> = settingsRepository.getSettings()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), GlobalSettings.default)

    fun deleteMachine(machine: Machine) {
        viewModelScope.launch {
            machineRepository.delete(machine)
        }
    }

    fun duplicateMachine(machine: Machine) {
        viewModelScope.launch {
            machineRepository.duplicate(machine)
        }
    }

    /**
     * The caller does not wait for the id to be stored; the write runs in a launched coroutine.
     */
    fun setLastConnectedMachine(machineId: UUID) {
        viewModelScope.launch {
            settingsRepository.setLastConnectedMachineId(machineId)
        }
    }
}
