package me.fenrolor.NVDARC.data.repository

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import me.fenrolor.NVDARC.core.model.Machine

/** The saved machines, kept as a JSON list in the app's private files. */
class MachineRepository @Inject constructor(@ApplicationContext context: Context) {
    private val file = File(context.filesDir, "machines.json")
    private val json = Json { ignoreUnknownKeys = true }
    private val lock = Mutex()
    private val machines = MutableStateFlow(load())

    private fun load(): List<Machine> =
        if (file.exists()) json.decodeFromString(file.readText()) else emptyList()

    fun getMachines(): Flow<List<Machine>> = machines.asStateFlow()

    suspend fun getMachineById(id: String): Machine? = machines.value.find { it.id.toString() == id }

    suspend fun add(machine: Machine) = change { it + machine }

    suspend fun update(machine: Machine) = change { list -> list.map { if (it.id == machine.id) machine else it } }

    suspend fun delete(machine: Machine) = change { list -> list.filter { it.id != machine.id } }

    suspend fun duplicate(machine: Machine) =
        add(machine.copy(id = UUID.randomUUID(), name = "${machine.name} (copy)"))

    private suspend fun change(edit: (List<Machine>) -> List<Machine>) = lock.withLock {
        val list = edit(machines.value)
        withContext(Dispatchers.IO) { file.writeText(json.encodeToString(list)) }
        machines.value = list
    }
}
