/*
 * Checks machine management through the UI and through persistence. MachinesTest adds, edits,
 * duplicates and deletes machines on the list screen, and compares the screen with what
 * MachineRepository stores. ConnectOnLaunchTest seeds a machine and settings before launching the
 * activity, to see which screen opens first. Stored state is read back by taking the first
 * emission of the repository's machines flow. Each UI action that writes storage is followed by a
 * waitUntil on the stored list, so the assertions after it see the write.
 */
package me.fenrolor.NVDARC

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import me.fenrolor.NVDARC.core.model.Machine
import me.fenrolor.NVDARC.data.repository.MachineRepository
import me.fenrolor.NVDARC.data.repository.SettingsRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class MachinesTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Blocks on the first value of the activity repository's machines flow.
     */
    private fun stored() = runBlocking { compose.activity.machineRepository.getMachines().first() }

    /**
     * Fills the editor without saving; each test decides whether to press Save.
     */
    private fun addThroughEditor(name: String, key: String) {
        compose.onNodeWithContentDescription("Add machine").performClick()
        compose.onNodeWithText("Name").performTextInput(name)
        compose.onNodeWithText("Host").performTextInput("localhost")
        compose.onNodeWithText("Key").performTextInput(key)
    }

    @Test
    fun addedMachineIsListedAndKeptAcrossRestart() {
        addThroughEditor("Office", "secret")
        compose.onNodeWithText("Save").performClick()
        compose.waitUntil { stored().isNotEmpty() }
        compose.waitForIdle()
        compose.onNodeWithText("Office").assertExists()
        // Only the host was typed, so the row shows it with the port 6837 that the new machine
        // got.
        compose.onNodeWithText("localhost:6837").assertExists()
        // A new repository reads what the app stored.
        val restarted = runBlocking { MachineRepository(compose.activity).getMachines().first() }
        assertEquals(listOf("Office" to "secret"), restarted.map { it.name to it.key })
    }

    @Test
    fun saveIsRefusedWithoutKey() {
        addThroughEditor("Office", "")
        // Save is disabled with an empty key. The click still runs, to show it neither closes the
        // Add machine editor nor stores anything.
        compose.onNodeWithText("Save").assertIsNotEnabled().performClick()
        compose.onNodeWithText("Add machine").assertExists()
        assertEquals(emptyList<Machine>(), stored())
    }

    @Test
    fun editDuplicateAndDelete() {
        // Stored straight through the repository, so the list shows one row whose edit button
        // opens an editor filled with Office.
        val original = Machine(name = "Office", host = "localhost", key = "k")
        runBlocking { compose.activity.machineRepository.add(original) }
        compose.onNodeWithContentDescription("Edit machine").performClick()
        compose.onNodeWithText("Office").performTextReplacement("Lab")
        compose.onNodeWithText("Save").performClick()
        compose.waitUntil { stored().first().name == "Lab" }
        // The edit keeps the id, host and key, and changes only the name.
        assertEquals(listOf(original.copy(name = "Lab")), stored())

        compose.onNodeWithContentDescription("Duplicate").performClick()
        compose.waitUntil { stored().size == 2 }
        compose.waitForIdle()
        val two = stored()
        assertEquals(2, two.size)
        assertNotEquals(two[0].id, two[1].id)
        // Apart from id and name, the copy equals the original; its name is shown as Lab (copy)
        // below.
        assertEquals(two[0].copy(id = two[1].id, name = two[1].name), two[1])

        compose.onNodeWithText("Lab (copy)").assertExists()
        // Index 1 is the second row's delete button, the copy's, so Lab remains; the Delete click
        // after the dialog appears confirms it.
        compose.onAllNodesWithContentDescription("Delete")[1].performClick()
        compose.onNodeWithText("Delete machine?").assertExists()
        compose.onNodeWithText("Delete").performClick()
        compose.waitUntil { stored().size == 1 }
        assertEquals(listOf("Lab"), stored().map { it.name })
    }
}

@RunWith(AndroidJUnit4::class)
class ConnectOnLaunchTest {
    /**
     * An empty rule, because launchWith seeds storage before it starts the activity itself.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun launchWith(connectOnLaunch: Boolean) {
        // The application context shares storage with the activity launched later.
        val context = ApplicationProvider.getApplicationContext<NVDARemoteApp>()
        val machine = Machine(name = "Office", host = "127.0.0.1", port = 1, key = "k")
        runBlocking {
            MachineRepository(context).add(machine)
            SettingsRepository(context).setLastConnectedMachineId(machine.id)
            SettingsRepository(context).setConnectOnLaunch(connectOnLaunch)
        }
        // Launched only after the machine, the last machine id and the flag are written, so
        // startup reads them.
        ActivityScenario.launch(MainActivity::class.java)
        compose.waitForIdle()
    }

    @Test
    fun opensTheLastMachinesSessionWhenOn() {
        launchWith(connectOnLaunch = true)
        // The session screen is recognised by its Capture keys control and the machine's name.
        compose.onNodeWithText("Capture keys").assertExists()
        compose.onNodeWithText("Office").assertExists()
    }

    @Test
    fun staysOnTheListWhenOff() {
        launchWith(connectOnLaunch = false)
        compose.onNodeWithText("Machines").assertExists()
        compose.onNodeWithText("Capture keys").assertDoesNotExist()
    }
}
