/*
 * Gives the schedule tests a signed-in owner of the SmartShutterPro device on the hosts
 * Hosts.start brings up, direct API access to check what the server stored, and UI helpers that
 * find and tap views while running the main looper. owner() and release() come in pairs: owner
 * records the user's UUID, and release uses it to give the device up and then clears it, so the
 * next owner call can claim the device. openFromSettings enters through DeviceSettingsActivity,
 * the path a user takes. The ComposeTestRule extensions poll until the screen or alert shows.
 */
package com.ea.easmart.schedule

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import com.ea.easmart.Hosts
import com.ea.easmart.R
import com.ea.easmart.api.Api
import com.ea.easmart.api.ApiClient
import com.ea.easmart.enums.DeviceType
import com.ea.easmart.helpers.Helper
import com.ea.easmart.models.DeviceList
import com.ea.easmart.models.Schedule
import com.ea.easmart.ui.custom.alert.EAAlert
import com.ea.easmart.ui.device.schedule.ScheduleActivity
import com.ea.easmart.ui.device.settings.DeviceSettingsActivity
import com.ea.easmart.waitFor
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.StandIns

/** Shared steps of the schedule tests: an owner of a stand-in device, the way into ScheduleActivity. */
object ScheduleKit {
    /**
     * Seeded from the clock so registration emails differ between runs; each owner call takes the
     * next number.
     */
    private var seq = System.currentTimeMillis() % 100_000
    val app get() = RuntimeEnvironment.getApplication()
    /**
     * A new Retrofit service on each access, made from the app's shared client.
     */
    val api: Api get() = ApiClient.shared.client.create(Api::class.java)
    val type = DeviceType.SmartShutterPro            // commands "Open" (501), "Close" (502)
    const val OPEN = 501
    const val CLOSE = 502
    /**
     * UUID of the current owner; null when nobody holds the device, and release then does nothing.
     */
    private var uuid: String? = null

    /** A fresh signed-in user who owns the device (waiting while another test holds it). */
    fun owner(): DeviceList {
        Hosts.start()
        val email = "sched${seq++}@example.com"
        api.register(email, "secret1").execute()
        StandIns.activate(email)
        Helper.shared.jwt = api.login(email, "secret1").execute().body()!!.jwt
        uuid = StandIns.api.userUuid(email)
        // deviceAdd answers success false while another test's user holds the device. It is
        // retried every 500 ms until waitFor's 60 000 limit.
        waitFor(60_000) { api.deviceAdd(StandIns.keyOf(type)).execute().body()!!.success.also { if (!it) Thread.sleep(500) } }
        // Reads the device back from the user's list, so the caller gets the server's own
        // DeviceList for it.
        return api.deviceGetAll().execute().body()!!.deviceList.first { it.deviceKey == StandIns.keyOf(type) }
    }

    /** Gives the device up again (its schedules go with it). */
    fun release() {
        uuid?.let { api.deviceRemoveUser(StandIns.keyOf(type), it).execute() }
        uuid = null
    }

    /**
     * The two !! make a missing body or list fail the test at once.
     */
    fun schedules(d: DeviceList): List<Schedule> = api.schedulesGet(d.deviceKey).execute().body()!!.scheduleList!!

    /** Opens the device's settings, taps "Device schedules" and launches the screen it starts. */
    fun openFromSettings(d: DeviceList): ActivityScenario<ScheduleActivity> {
        val settings = Robolectric.buildActivity(DeviceSettingsActivity::class.java,
            Intent(app, DeviceSettingsActivity::class.java).putExtra("device", d)).setup().get()
        val list = settings.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.childCount > 0 }
        val label = app.getString(R.string.device_schedules)
        // Only rows attached to the RecyclerView are searched, so a label further down is found
        // only after scrolling.
        fun row() = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.texts().contains(label) }
        // Scrolls one position at a time and idles the looper so new rows get bound, stopping as
        // soon as the label row is attached.
        for (i in 0 until list.adapter!!.itemCount) {
            if (row() != null) break
            list.scrollToPosition(i); shadowOf(Looper.getMainLooper()).idle()
        }
        val row = row()!!
        // Clears intents started earlier, so the one read below is the one this tap starts.
        shadowOf(app).clearNextStartedActivities()
        // Clicks the row's constraintLayout when it has one, and the row itself otherwise.
        row.findViewById<View>(R.id.constraintLayout)?.performClick() ?: row.performClick()
        val next = shadowOf(settings).nextStartedActivity
        assertTrue(next.component!!.className == ScheduleActivity::class.java.name)
        // Launches the exact intent the settings screen started, so ScheduleActivity gets the same
        // extras.
        return ActivityScenario.launch(next)
    }

    /**
     * Depth-first texts of every TextView in the tree, in child order; other leaf views add
     * nothing.
     */
    fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    /**
     * Idles the main looper on each poll so posted work lands. The match is by substring, so
     * "Every" finds any recurring row.
     */
    fun ComposeTestRule.waitText(text: String) =
        waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    /**
     * onActivity runs the block before it returns here, so the captured activity is set.
     */
    fun <A : Activity> ActivityScenario<A>.activity(): A { var a: A? = null; onActivity { a = it }; return a!! }

    /** The message of the app's alert once it shows. */
    fun ComposeTestRule.alertText(a: FragmentActivity): String {
        // The last EAAlert in the activity's fragment manager is taken as the current alert.
        fun dialog(): Dialog? = a.supportFragmentManager.fragments.filterIsInstance<EAAlert>().lastOrNull()?.dialog
        waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); dialog()?.isShowing == true }
        return dialog()!!.findViewById<TextView>(R.id.textView).text.toString()
    }

    /** Taps the action bar item with this title (or, for an icon, description), as shown on screen. */
    fun ComposeTestRule.tapAction(a: Activity, title: String) {
        // Depth-first search from the decor view. A view whose text or description matches but is
        // not shown gives null, and its children are not searched.
        fun find(v: View): View? = if ((v as? TextView)?.text?.toString() == title || v.contentDescription?.toString() == title) v.takeIf { it.isShown }
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        waitUntil(10_000) { find(a.window.decorView) != null }
        find(a.window.decorView)!!.performClick()
        // waitForIdle lets the tap's effects settle before the caller goes on.
        waitForIdle()
    }
}
