/*
 * Runs ScheduleActivity, reached through the device settings screen, against the server's schedule
 * store. Each test makes a fresh owner, seeds schedules through the API where needed, drives the
 * Compose UI and the platform dialogs it opens, and then checks both the screen and what
 * schedulesGet returns. Times are sent to the server in UTC and shown in the phone's zone: with
 * Asia/Kolkata set, 02:45 on the server shows as 08:15, and 08:15 picked in the UI is saved as
 * hour 2, minute 45. As the asserts show, days count from Monday as 0, so Tuesday and Friday are
 * saved as 1 and 4.
 */
package com.ea.easmart.schedule

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.ea.easmart.schedule.ScheduleKit.CLOSE
import com.ea.easmart.schedule.ScheduleKit.OPEN
import com.ea.easmart.schedule.ScheduleKit.activity
import com.ea.easmart.schedule.ScheduleKit.alertText
import com.ea.easmart.schedule.ScheduleKit.api
import com.ea.easmart.schedule.ScheduleKit.openFromSettings
import com.ea.easmart.schedule.ScheduleKit.owner
import com.ea.easmart.schedule.ScheduleKit.schedules
import com.ea.easmart.schedule.ScheduleKit.tapAction
import com.ea.easmart.schedule.ScheduleKit.waitText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.TimeZone

/**
 * The schedule jobs from DeviceSettingsActivity's "Device schedules" row. The phone's zone is
 * India (UTC+5:30), so every time crosses the UTC conversion: 08:15 local is 02:45 on the server.
 */
@RunWith(RobolectricTestRunner::class)
class ScheduleTest {
    /**
     * An empty rule, because ActivityScenario launches ScheduleActivity, not the rule; the rule
     * still reaches that activity's Compose content.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val zone = TimeZone.getDefault()

    @Before fun zone() = TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"))
    /**
     * Releases the device even after a failed test, so the next owner() can claim it.
     */
    @After fun done() { ScheduleKit.release(); TimeZone.setDefault(zone) }

    /**
     * Hour 2, minute 45 UTC with days [2,0] and notification 1. On the Kolkata phone this shows as
     * 08:15, Every Monday, Wednesday.
     */
    private fun addRecurring(key: String, command: Int = OPEN) =
        api.schedulesAdd(key, command, 2, 45, "[2,0]", null, 1).execute()

    /**
     * Taps the last of all nodes with this exact text, after scrolling to it.
     */
    private fun tap(text: String) = compose.onAllNodesWithText(text).onLast().performScrollTo().performClick()

    /**
     * The one-time 2030-03-01 21:30 UTC plus 5:30 crosses midnight, so it shows as 02.03.2030
     * 03:00.
     */
    @Test fun listShowsTitleLocalTimeAndDaysOrDate() {
        val d = owner()
        addRecurring(d.deviceKey)
        api.schedulesAdd(d.deviceKey, CLOSE, oneTimeDateTime = "2030-03-01 21:30:00", notification = 0).execute()
        openFromSettings(d).use {
            compose.waitText("Every")
            compose.onNodeWithText("Open").assertExists()
            compose.onNodeWithText("08:15").assertExists()
            compose.onNodeWithText("Every Monday, Wednesday").assertExists()
            compose.onNodeWithText("Close").assertExists()
            compose.onNodeWithText("02.03.2030 03:00").assertExists()
        }
    }

    @Test fun switchDisablesSchedule() {
        val d = owner()
        addRecurring(d.deviceKey)
        openFromSettings(d).use {
            compose.waitText("Every")
            // Turning the only switch off must reach the server as enabled false, not just change
            // the UI.
            compose.onNode(isToggleable()).assertIsOn().performClick()
            compose.waitUntil(10_000) { runCatching { compose.onNode(isToggleable()).assertIsOff() }.isSuccess }
            assertEquals(false, schedules(d).single().enabled)
        }
    }

    /**
     * Command item 1 is Close, the time 08:15 is stored as 02:45, and the last switch turns
     * notification on.
     */
    @Test fun createRecurringSchedule() {
        val d = owner()
        openFromSettings(d).use { screen ->
            compose.waitText("No schedules yet")
            compose.tapAction(screen.activity(), "Add")
            compose.waitText("Open")
            // The command dialog's second item, at index 1, is Close.
            tap("Command")
            (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
            tap("Time")
            (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(8, 15); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
            // Tuesday and Friday must come back from the server as days 1 and 4.
            tap("Tuesday"); tap("Friday")
            compose.onAllNodes(isToggleable()).onLast().performScrollTo().performClick()
            compose.tapAction(screen.activity(), "Save")
            assertEquals("Schedule saved successfully", compose.alertText(screen.activity()))
            compose.waitText("Every Tuesday, Friday")
            compose.onNodeWithText("08:15").assertExists()
            val s = schedules(d).single()
            assertEquals(listOf(CLOSE, 2, 45, true), listOf(s.commandId, s.hour, s.minute, s.notification))
            assertEquals(listOf(1, 4), s.days)
        }
    }

    /**
     * The first switch turns the existing Close schedule into a one-time one. The date picker
     * takes a zero-based month, so 6 is July, and 20 July at 08:15 local is saved as 2031-07-20
     * 02:45:00 with no days.
     */
    @Test fun editToOneTimeKeepsItsCommand() {
        val d = owner()
        addRecurring(d.deviceKey, CLOSE)
        openFromSettings(d).use { screen ->
            compose.waitText("Every")
            tap("Close")
            compose.waitText("08:15")
            compose.onAllNodes(isToggleable()).onFirst().performScrollTo().performClick()
            tap("Date")
            (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(2031, 6, 20); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
            compose.tapAction(screen.activity(), "Save")
            assertEquals("Schedule updated successfully", compose.alertText(screen.activity()))
            compose.waitText("20.07.2031 08:15")
            val s = schedules(d).single()
            assertEquals(listOf(CLOSE, "2031-07-20 02:45:00", null), listOf(s.commandId, s.oneTimeDateTime, s.days))
        }
    }

    /**
     * Tapping the row opens the editor, whose Remove deletes the schedule and returns to the list.
     */
    @Test fun deleteReturnsToRefreshedList() {
        val d = owner()
        addRecurring(d.deviceKey)
        openFromSettings(d).use { screen ->
            compose.waitText("Every")
            tap("Open")
            tap("Remove")
            assertEquals("Schedule deleted successfully", compose.alertText(screen.activity()))
            compose.waitText("No schedules yet")
            assertEquals(emptyList<Any>(), schedules(d))
        }
    }

    /**
     * A new schedule with neither days nor a date must be refused with a message, and nothing must
     * be stored.
     */
    @Test fun saveWithoutDaysShowsValidationMessage() {
        val d = owner()
        openFromSettings(d).use { screen ->
            compose.waitText("No schedules yet")
            compose.tapAction(screen.activity(), "Add")
            compose.waitText("Open")
            compose.tapAction(screen.activity(), "Save")
            assertEquals("Please select days or a date", compose.alertText(screen.activity()))
            assertEquals(emptyList<Any>(), schedules(d))
        }
    }

    /** Up is the only item BaseActivity turns into Back: from the editor it shows the list, from the list it closes. */
    @Test fun upLeavesEditorThenScreen() {
        val d = owner()
        openFromSettings(d).use { screen ->
            val a = screen.activity()
            compose.waitText("No schedules yet")
            compose.tapAction(a, "Add")
            compose.waitText("Open")
            // clickMenuItem sends android.R.id.home as if Up were tapped. The first time it
            // returns to the list without finishing; the second time it finishes.
            shadowOf(a).clickMenuItem(android.R.id.home)
            compose.waitText("No schedules yet")
            assertFalse(a.isFinishing)
            shadowOf(a).clickMenuItem(android.R.id.home)
            assertTrue(a.isFinishing)
        }
    }
}
