/*
 * Tests each bulb option screen of a desk lamp device: the screen should show the device's current
 * value, and applying a change should update that device. Every test signs in with Kit, takes a
 * fresh lamp, seeds its state, and opens BulbOptionsDetailActivity with an option type. It then
 * polls with waitFor until the screen or the device reaches the expected value. The flow-colour
 * test also reads the stored list straight from StandIns.api to check what a reset wrote.
 */
package com.ea.easmart.devices

import android.os.Looper
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ea.easmart.R
import com.ea.easmart.enums.BulbOptionType
import com.ea.easmart.enums.DeviceType
import com.ea.easmart.models.DeviceList
import com.ea.easmart.ui.device.bulboptions.BulbOptionsDetailActivity
import com.ea.easmart.waitFor
import com.larswerkman.holocolorpicker.ColorPicker
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StandIns
import java.time.Duration

/** Bulb options of the desk lamp: each mode applied and read back from the device. */
@RunWith(RobolectricTestRunner::class)
class BulbOptionsTest {
    /**
     * Returns the ActivityController, not the activity, so callers can pause and resume the
     * screen; the option type and a title go in as intent extras beside the device.
     */
    private fun open(device: DeviceList, type: BulbOptionType) =
        Kit.start<BulbOptionsDetailActivity>(device) { putExtra("bulbOptionType", type); putExtra("title", "Lamp") }

    /**
     * The button is polled until enabled before the click; clicking while it is still disabled
     * would do nothing and the later waits would time out.
     */
    private fun tap(a: BulbOptionsDetailActivity, id: Int) {
        waitFor { a.findViewById<TextView>(id).isEnabled }
        a.findViewById<TextView>(id).performClick()
    }

    @Test
    fun eachModeIsAppliedAndReadBack() {
        Kit.signIn("bulb")
        val (d, device) = Kit.own(DeviceType.SmartDeskLamb)
        // The lamp's state is set before any screen opens, so each screen's first load has these
        // values to read.
        d.brightness = 37
        d.color = "00FF00"
        d.sequentialSpeed = 3000

        val c = open(device, BulbOptionType.Brightness)
        val seek = c.get().findViewById<SeekBar>(R.id.seekBar)
        // The seek bar first shows the brightness the screen read from the device, 37, before the
        // test moves it to 80.
        waitFor { seek.progress == 37 }
        seek.progress = 80
        tap(c.get(), R.id.applyButton)
        waitFor { d.brightness == 80 }
        // Read back again after the screen was paused.
        c.pause()
        // The device changes while the screen is paused, so a 55 on the bar can only come from a
        // new read on resume.
        d.brightness = 55
        c.resume()
        waitFor { seek.progress == 55 }

        val colour = open(device, BulbOptionType.StaticColor).get()
        val picker = colour.findViewById<ColorPicker>(R.id.colorPicker)
        // The picker works in ARGB, so the stored "00FF00" appears as opaque 0xFF00FF00. Picking
        // 0xFF0000FF is expected to store "0000FF" without the alpha byte.
        waitFor { picker.color == 0xFF00FF00.toInt() }
        picker.color = 0xFF0000FF.toInt()
        tap(colour, R.id.applyButton)
        waitFor { d.color == "0000FF" }

        val sequential = open(device, BulbOptionType.Sequential).get()
        tap(sequential, R.id.applyButton)
        waitFor { d.mode == "sequential" }
        // Set speed starts a second BulbOptionsDetailActivity, which Kit.next builds from the
        // intent this screen started.
        tap(sequential, R.id.setSpeedButton)
        val speed = Kit.next<BulbOptionsDetailActivity>(sequential).get()
        val speedBar = speed.findViewById<SeekBar>(R.id.seekBar)
        // The bar runs inverted: 3000 ms shows as progress 6001 - 30 with a 3.0 sec label, and
        // progress 6001 - 20 is expected to store 2000 ms.
        waitFor { speedBar.progress == 6001 - 30 }
        assertEquals(speed.getString(R.string.QQsec, 3.0f), speed.findViewById<TextView>(R.id.valueTextView).text.toString())
        speedBar.progress = 6001 - 20
        tap(speed, R.id.applyButton)
        waitFor { d.sequentialSpeed == 2000 }

        // Fire and Pulse have no value to set, so applying each must only change the device's
        // mode.
        for ((type, mode) in listOf(BulbOptionType.Fire to "fire", BulbOptionType.Pulse to "pulse")) {
            tap(open(device, type).get(), R.id.applyButton)
            waitFor { d.mode == mode }
        }
    }

    @Test
    fun colourListIsSavedResetToDefaultsAndNeedsTwoColours() {
        Kit.signIn("colours")
        val (d, device) = Kit.own(DeviceType.SmartDeskLamb)
        // The device starts with two colours written through the API, so the first screen should
        // list exactly 2.
        Kit.api.deviceConfigurationsSetFlowColors(d.key, "112233,445566").execute()

        fun colours(a: BulbOptionsDetailActivity): Int {
            // Each poll also advances the main looper by 50 ms, so work the screen posts with a
            // delay gets to run before the count is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))   // the first colour is selected after 10 ms
            return a.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount
        }

        var a = open(device, BulbOptionType.FlowColors).get()
        waitFor { colours(a) == 2 }
        // Insert adds a colour after the two existing ones, and apply stores it as FFFFFF at the
        // end of the list.
        tap(a, R.id.insertButton)
        tap(a, R.id.applyButton)
        assertEquals(a.getString(R.string.colors_changed_successfully), Kit.alertText(a))
        waitFor { d.flowColors == "112233,445566,FFFFFF" }

        // Reset stores an empty list; the screen then shows the default colours.
        a = open(device, BulbOptionType.FlowColors).get()
        waitFor { colours(a) == 3 }
        tap(a, R.id.resetButton)
        assertEquals(a.getString(R.string.colors_changed_successfully), Kit.alertText(a))
        // After a reset the device's stored list is empty, which is different from the default
        // colours the screen then shows.
        waitFor { StandIns.api.colorListsOf(d.key)!!.second == "" }
        a = open(device, BulbOptionType.FlowColors).get()
        // A reopened screen shows 7 default colours when the stored list is empty.
        val defaults = 7
        waitFor { colours(a) == defaults }

        // Removing 6 of the 7 leaves one colour, so apply must refuse with the two-colour alert.
        repeat(defaults - 1) { tap(a, R.id.removeButton) }
        tap(a, R.id.applyButton)
        assertEquals(a.getString(R.string.at_least_two_colors_must_be_added), Kit.alertText(a))
    }
}
