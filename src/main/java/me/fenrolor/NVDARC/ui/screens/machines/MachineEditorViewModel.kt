/*
 * Backs the machine editor form. An optional machineId from saved state starts a load that fills
 * the form, the setters replace single fields, and save builds a Machine and then adds or updates
 * it. Every change replaces the value of one state flow with a copy, and isSaved turns true only
 * after the repository call returns.
 */
package me.fenrolor.NVDARC.ui.screens.machines

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import me.fenrolor.NVDARC.core.model.Machine
import me.fenrolor.NVDARC.data.repository.MachineRepository

@HiltViewModel
class MachineEditorViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val machineRepository: MachineRepository
) : ViewModel() {

    /**
     * Present only when the route carried machineId; null means a new machine.
     */
    private val machineId: String? = savedStateHandle["machineId"]

    private val _state = MutableStateFlow(MachineEditorState())
    val state: StateFlow<MachineEditorState> = _state.asStateFlow()

    init {
        machineId?.let { id ->
            loadMachine(id)
        }
    }

    private fun loadMachine(id: String) {
        viewModelScope.launch {
            _state.value = _state.value.copy(isLoading = true)
            val machine = machineRepository.getMachineById(id)
            if (machine != null) {
                _state.value = _state.value.copy(
                    id = machine.id,
                    name = machine.name,
                    host = machine.host,
                    port = machine.port.toString(),
                    key = machine.key,
                    isEditing = true,
                    isLoading = false
                )
            } else {
                // If no machine matches the id, loading just stops: the form keeps its defaults
                // and isEditing stays false, so a later save adds a new machine.
                _state.value = _state.value.copy(isLoading = false)
            }
        }
    }

    fun updateName(name: String) {
        _state.value = _state.value.copy(name = name)
    }

    fun updateHost(host: String) {
        _state.value = _state.value.copy(host = host)
    }

    fun updatePort(port: String) {
        _state.value = _state.value.copy(port = port)
    }

    fun updateKey(key: String) {
        _state.value = _state.value.copy(key = key)
    }

    fun save() {
        val currentState = _state.value
        // An invalid form returns here without changing state or showing feedback.
        if (!currentState.isValid) return

        viewModelScope.launch {
            _state.value = _state.value.copy(isLoading = true)

            // Text fields are trimmed. A new machine gets a random UUID, while an edited one keeps
            // its loaded id.
            val machine = Machine(
                id = currentState.id ?: UUID.randomUUID(),
                name = currentState.name.trim(),
                host = currentState.host.trim(),
                port = currentState.port.toIntOrNull() ?: Machine.DEFAULT_PORT,
                key = currentState.key.trim()
            )

            // isEditing is set only by a successful load, and it chooses update over add.
            if (currentState.isEditing) {
                machineRepository.update(machine)
            } else {
                machineRepository.add(machine)
            }

            _state.value = _state.value.copy(isLoading = false, isSaved = true)
        }
    }
}
