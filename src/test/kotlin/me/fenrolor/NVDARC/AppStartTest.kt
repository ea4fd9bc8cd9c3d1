/*
 * Launches the main activity and checks that the first screen is the empty machine list, with its
 * title, its empty-state text and the add and settings buttons present.
 */
package me.fenrolor.NVDARC

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AppStartTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * The texts are matched exactly, so they must equal the app's strings in the test locale.
     */
    @Test
    fun startsOnTheEmptyMachineList() {
        compose.onNodeWithText("Machines").assertExists()
        compose.onNodeWithText("No machines yet. Add one to connect.").assertExists()
        compose.onNodeWithContentDescription("Add machine").assertExists()
        compose.onNodeWithContentDescription("Settings").assertExists()
    }
}
