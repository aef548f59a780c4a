/*
 * Tests DeviceDetailActivity for several device types, checking status labels, button enablement
 * and tints, and the commands each device records. Each test signs in, takes a fresh device from
 * Kit, seeds its state, starts the screen and polls with waitFor until the screen and the device
 * agree. The helpers map a 1-based switch number onto four fixed status and image views. When the
 * phone's Wi-Fi SSID is the device's hotspot name, the test expects commands to go through
 * JavaScriptManager's shared WebView, and no MQTT command is recorded. The test drives that page's
 * load by hand.
 */
package com.ea.easmart.devices

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ea.easmart.R
import com.ea.easmart.enums.DeviceType
import com.ea.easmart.enums.Mqtt
import com.ea.easmart.enums.MqttColor
import com.ea.easmart.managers.JavaScriptManager
import com.ea.easmart.managers.MqttClient
import com.ea.easmart.ui.device.detail.DeviceDetailActivity
import com.ea.easmart.waitFor
import info.mqtt.android.service.MqttAndroidClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Device detail and local control over the device's hotspot. */
@RunWith(RobolectricTestRunner::class)
class DeviceDetailTest {
    /**
     * n is 1-based: n = 1 reads statusTextView1. Any n outside 1 to 4 throws an index error.
     */
    private fun status(a: DeviceDetailActivity, n: Int) =
        a.findViewById<TextView>(listOf(R.id.statusTextView1, R.id.statusTextView2, R.id.statusTextView3, R.id.statusTextView4)[n - 1]).text.toString()

    private fun button(a: DeviceDetailActivity, n: Int) =
        a.findViewById<ImageView>(listOf(R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4)[n - 1])

    /**
     * True when the view's colour filter equals an SRC_ATOP filter built from the colour resource
     * of the given MqttColor.
     */
    private fun tint(v: ImageView, c: MqttColor) = PorterDuffColorFilter(ContextCompat.getColor(v.context, c.color), PorterDuff.Mode.SRC_ATOP) == v.colorFilter

    @Test
    fun detailPollsShowsTheAnsweredStateAndSwitches() {
        Kit.signIn("detail")
        val (d, device) = Kit.own(DeviceType.SmartSingleSwitch)
        d.on = true
        val a = Kit.start<DeviceDetailActivity>(device).get()
        waitFor { status(a, 1) == "Status: On" }
        // The first message the device receives once the screen opens is the Connection command;
        // the status on screen comes from the device's answer to it.
        assertEquals(Mqtt.Connection.value, d.commands.first())
        assertTrue(tint(button(a, 1), MqttColor.On))

        button(a, 1).performClick()
        waitFor { !d.on && status(a, 1) == "Status: Off" }
        // Switching an on switch sends SetOnOff followed by "0", and that must be the last command
        // recorded.
        assertEquals(Mqtt.SetOnOff.value + "0", d.commands.last())
    }

    @Test
    fun afterAPauseTheDetailComesBackOnline() {
        Kit.signIn("pause")
        val (d, device) = Kit.own(DeviceType.SmartSingleSwitch)
        val c = Kit.start<DeviceDetailActivity>(device)
        waitFor { status(c.get(), 1) == "Status: Off" }
        c.pause()
        // Pausing disables the button, so no press can be sent while the screen is not shown.
        assertTrue(!button(c.get(), 1).isEnabled)
        d.on = true
        c.resume()
        // The device is switched on while the screen is paused, so "On" after resume proves the
        // state was read again.
        waitFor { status(c.get(), 1) == "Status: On" && button(c.get(), 1).isEnabled }
    }

    /** The phone joins the device's hotspot while the detail is open over MQTT; leaving still closes the MQTT connection. */
    @Test
    fun joiningTheHotspotAfterMqttStillDisconnectsOnPause() {
        Kit.signIn("join")
        val (d, device) = Kit.own(DeviceType.SmartSingleSwitch)
        val c = Kit.start<DeviceDetailActivity>(device)
        waitFor { status(c.get(), 1) == "Status: Off" }
        // The Kotlin lazy property client is read through its generated client$delegate field. The
        // private client field of MqttClient is then read from it, giving the MqttAndroidClient
        // the screen connected with.
        val client = (DeviceDetailActivity::class.java.getDeclaredField("client\$delegate").apply { isAccessible = true }.get(c.get()) as Lazy<*>).value
        val mqtt = MqttClient::class.java.getDeclaredField("client").apply { isAccessible = true }.get(client) as MqttAndroidClient
        // The Wi-Fi change comes after the MQTT connection is up and before the pause, so the
        // pause must close that connection even though the phone is now on the hotspot.
        Kit.wifi(Kit.ssidOf(d))
        c.pause()
        waitFor { !mqtt.isConnected }
    }

    @Test
    fun eachTypeShowsItsButtonsAndSendsItsCommand() {
        Kit.signIn("types")
        // Shutter: up and down in one row; the empty second row is hidden.
        val (shutter, shutterDevice) = Kit.own(DeviceType.SmartShutter)
        var a = Kit.start<DeviceDetailActivity>(shutterDevice).get()
        // A shutter uses only the first row, so the second row's container must be GONE.
        assertEquals(View.GONE, a.findViewById<View>(R.id.secondRowContainerConstraintLayout).visibility)
        waitFor { button(a, 2).isEnabled }
        button(a, 2).performClick()
        // Button 2 of the shutter sends SetOnOff with "0".
        waitFor { shutter.commands.contains(Mqtt.SetOnOff.value + "0") }

        // Remote: four named buttons; a press locks them until the device's receipt.
        val (remote, remoteDevice) = Kit.own(DeviceType.SmartRemoteControl)
        a = Kit.start<DeviceDetailActivity>(remoteDevice).get()
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.secondRowContainerConstraintLayout).visibility)
        assertEquals("Button 4", status(a, 4))
        waitFor { button(a, 3).isEnabled }
        button(a, 3).performClick()
        // Right after a press, the other buttons stop taking clicks until the device's Delivered
        // reply comes back.
        assertTrue(!button(a, 1).isClickable)
        waitFor { remote.replies.contains(Mqtt.Delivered.value) && tint(button(a, 3), MqttColor.Green) }
        // A further 400 ms of main-looper time passes before the buttons are expected to take
        // clicks again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertEquals(Mqtt.ActiveSwitch.value + "3", remote.commands.last())
        assertTrue(button(a, 1).isClickable)

        // Building door: one trigger, green on the receipt.
        val (door, doorDevice) = Kit.own(DeviceType.SmartBuildingDoor)
        a = Kit.start<DeviceDetailActivity>(doorDevice).get()
        waitFor { button(a, 1).isEnabled }
        button(a, 1).performClick()
        // The door's only button sends the Online command, and the button turns green once the
        // device confirms it.
        waitFor { door.commands.contains(Mqtt.Online.value) && tint(button(a, 1), MqttColor.Green) }
    }

    @Test
    fun doubleSwitchShowsBothSwitchesFromOneReportAndSwitchesEach() {
        Kit.signIn("double")
        val (d, device) = Kit.own(DeviceType.SmartDoubleSwitch)
        d.on = true
        val a = Kit.start<DeviceDetailActivity>(device).get()
        // The device is set with only switch 1 on, so a single report must give "On" for switch 1
        // and "Off" for switch 2.
        waitFor { status(a, 1) == "Status: On" && status(a, 2) == "Status: Off" }
        button(a, 2).performClick()
        waitFor { d.on2 && status(a, 2) == "Status: On" }
        // On a double switch, a command names the switch first and then the action, as in
        // "activeSwitch:2:setOnOff:1".
        assertEquals("activeSwitch:2:setOnOff:1", d.commands.last())
    }

    @Test
    fun onTheDeviceHotspotCommandsGoThroughThePortalPage() {
        val email = Kit.signIn("local")
        val (d, device) = Kit.own(DeviceType.SmartShutter)
        Kit.wifi(Kit.ssidOf(d))
        val a = Kit.start<DeviceDetailActivity>(device).get()
        // On the hotspot the button is enabled at once, without waiting for an MQTT status.
        assertTrue(button(a, 1).isEnabled)
        button(a, 1).performClick()

        // The hidden page is loaded and, once loaded, filled and submitted by script. Robolectric's WebView
        // runs no JavaScript, so the form post itself (the portal's part) is not driven here.
        val web = shadowOf(JavaScriptManager.shared.webView)
        assertEquals(a.getString(R.string.config_portal_param_url), web.lastLoadedUrl)
        // The page finish is signalled by hand, so the app runs its fill-and-submit script, which
        // the shadow records.
        web.webViewClient.onPageFinished(JavaScriptManager.shared.webView, web.lastLoadedUrl)
        val js = web.lastEvaluatedJavascript
        // The account's user UUID is read again through a fresh login, so the script can be
        // checked against it.
        val uuid = Kit.api.login(email, "secret1").execute().body()!!.userInfo.userUuid
        // Each fragment must appear in the script: device key, message, user UUID, and the save
        // click. The script itself is the failure message.
        listOf("'deviceKey').value = \"${d.key}\"", "'message').value = \"setOnOff:1\"", "'userUuid').value = \"$uuid\"", "'saveButton').click()")
            .forEach { assertTrue(js, js.contains(it)) }
        // No command reaches the device directly, because on its hotspot the screen only goes
        // through the page.
        assertTrue(d.commands.isEmpty())

        // A single switch on its hotspot is switched through the page as well.
        val (s, switch) = Kit.own(DeviceType.SmartSingleSwitch)
        Kit.wifi(Kit.ssidOf(s))
        button(Kit.start<DeviceDetailActivity>(switch).get(), 1).performClick()
        val page = JavaScriptManager.shared.webView
        shadowOf(page).webViewClient.onPageFinished(page, shadowOf(page).lastLoadedUrl)
        listOf("'deviceKey').value = \"${s.key}\"", "'message').value = \"setOnOff:1\"").forEach { assertTrue(shadowOf(page).lastEvaluatedJavascript.contains(it)) }
    }
}
