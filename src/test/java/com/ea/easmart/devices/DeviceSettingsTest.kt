/*
 * Tests the settings screens reached from a device: renaming, power-on time, restart, removal,
 * joining the device's hotspot, authorised users with a paid limit, button names, firmware
 * updates, and paged logs. Most steps tap a settings row by its visible title. The test then
 * builds the screen that row started with Kit.next, saves a value, and reads the result from an
 * alert. Results are then checked against the API, the device record in StandIns, or a fresh
 * screen. The users test also switches BillingClient's test hooks and resets them at the end.
 */
package com.ea.easmart.devices

import android.net.ConnectivityManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.ea.easmart.R
import com.ea.easmart.enums.DeviceType
import com.ea.easmart.enums.ProductId
import com.ea.easmart.ui.common.EditValueActivity
import com.ea.easmart.ui.device.authorization.DeviceAuthorizationActivity
import com.ea.easmart.ui.device.buttons.DeviceButtonListActivity
import com.ea.easmart.ui.device.checkforupdates.CheckForUpdatesActivity
import com.ea.easmart.ui.device.detail.DeviceDetailActivity
import com.ea.easmart.ui.device.logs.LogsActivity
import com.ea.easmart.ui.device.settings.DeviceSettingsActivity
import com.ea.easmart.waitFor
import com.ea.easmart.objects.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import stubs.StandIns

/** Device settings with the connect-to-hotspot action, the device's users, button names, updates and logs. */
@RunWith(RobolectricTestRunner::class)
class DeviceSettingsTest {
    /**
     * Every screen tested here uses the same view id for its list.
     */
    private fun list(a: android.app.Activity) = a.findViewById<RecyclerView>(R.id.recyclerView)

    /** Taps the settings row titled [title]. */
    private fun open(a: DeviceSettingsActivity, title: Int) =
        Kit.row(list(a), Kit.texts(list(a)).indexOf(a.getString(title))).performClick()

    /**
     * With a null text the field is saved as it is. The alert is closed with its close icon after
     * reading, so the next save on the same screen starts with no alert showing.
     */
    private fun save(a: EditValueActivity, text: String?): String {
        text?.let { a.findViewById<EditText>(R.id.firstEditText).setText(it) }
        a.findViewById<View>(R.id.saveButton).performClick()
        return Kit.alertText(a).also { Kit.tapAlert(a, close = true) }
    }

    @Test
    fun settingsRenameSetTimesRestartAndRemove() {
        Kit.signIn("settings")
        val (d, device) = Kit.own(DeviceType.SmartShutter)
        var s = Kit.start<DeviceSettingsActivity>(device).get()
        assertEquals(s.getString(R.string.device_keyQQ, d.key), s.findViewById<TextView>(R.id.deviceKeyTextView).text.toString())

        open(s, R.string.change_device_name)
        var edit = Kit.next<EditValueActivity>(s).get()
        assertEquals(s.getString(R.string.device_name_changed_successfully), save(edit, "Porch"))
        assertEquals("Porch", Kit.listed(d.key).deviceName)

        open(s, R.string.power_on_time)
        edit = Kit.next<EditValueActivity>(s).get()
        // 3 is outside the allowed 5 to 120 range and is refused. 12 is accepted and is stored
        // below as 12000.
        assertEquals(s.getString(R.string.please_enter_a_valid_time_between_intervals, 5.0, 120.0), save(edit, "3"))
        assertEquals(s.getString(R.string.time_changed_successfully), save(edit, "12"))
        assertEquals(12000, Kit.api.deviceConfigurationsGetConfigurations(d.key).execute().body()!!.configurations.time1)

        open(s, R.string.restart_device)
        // The restart row first asks for confirmation; only the positive tap sends the restart,
        // which makes the device's restart count 1.
        Kit.tapAlert(s)
        assertEquals(s.getString(R.string.your_device_will_be_restarted), Kit.alertText(s))
        assertEquals(1, d.restarts)

        // Removal is done from a newly started settings screen.
        s = Kit.start<DeviceSettingsActivity>(device).get()
        open(s, R.string.remove_device)
        Kit.tapAlert(s)
        waitFor { s.isFinishing }
        // After removal the device has no owner left in StandIns.
        assertEquals(null, StandIns.api.ownerOf(d.key))
    }

    @Test
    fun connectToTheDeviceWiFiFromSettings() {
        Kit.signIn("hotspot")
        val (d, device) = Kit.own(DeviceType.SmartGardenDoor)
        val s = Kit.start<DeviceSettingsActivity>(device).get()
        open(s, R.string.connect_to_device_wifi)
        Kit.tapAlert(s)
        val cm = shadowOf(Kit.app.getSystemService(ConnectivityManager::class.java))
        // The screen's network request shows up as a registered callback. Only after that can the
        // test signal that the network is available.
        waitFor { cm.networkCallbacks.isNotEmpty() }
        // The system joins the device's network.
        Kit.wifi(Kit.ssidOf(d))
        // The test reports the network as available directly to the last callback, as if the
        // system had joined it. The screen is expected to finish on that signal.
        cm.networkCallbacks.last().onAvailable(ShadowNetwork.newInstance(7))
        assertTrue(s.isFinishing)
        // Back in settings on the hotspot, only the device's own configuration page is offered.
        val local = Kit.start<DeviceSettingsActivity>(device).get()
        // On the hotspot, the settings list has exactly one row, the device configuration page.
        assertEquals(listOf(s.getString(R.string.device_configuration_settings)), Kit.texts(list(local)))
    }

    @Test
    fun deviceUsersAreListedAddedLimitedRemovedAndThreeMoreBought() {
        // Kit.signIn returns each account's email. The last sign-in is the session in use, and the
        // first two accounts serve as users to authorise.
        val friend = Kit.signIn("friend")
        val other = Kit.signIn("other")
        Kit.signIn("users")
        val (d, device) = Kit.own(DeviceType.SmartSingleSwitch)
        val c = Kit.start<DeviceAuthorizationActivity>(device)
        val a = c.get()
        val count = a.findViewById<TextView>(R.id.numberOfUsersTextView)
        // The label reads users / limit, so an owned device starts at 0 of 2.
        waitFor { count.text.toString() == "0/2" }

        shadowOf(a).clickMenuItem(R.id.add)
        val edit = Kit.next<EditValueActivity>(a).get()
        // Saving with no email entered shows the fill-all-fields alert. The test closes it before
        // entering the friend's email.
        edit.findViewById<View>(R.id.saveButton).performClick()
        assertEquals(a.getString(R.string.please_fill_all_fields), Kit.alertText(edit))
        Kit.tapAlert(edit, close = true)
        edit.findViewById<View>(R.id.phonemailView).findViewById<EditText>(R.id.editText).setText(friend)
        edit.findViewById<View>(R.id.saveButton).performClick()
        assertEquals(a.getString(R.string.user_authorized_successfully), Kit.alertText(edit))

        Kit.api.deviceAddUser(d.key, other).execute()
        // The second user is added through the API. Pausing and resuming the screen makes it
        // reload, giving 2 of 2 and two rows.
        c.pause().resume()
        waitFor { count.text.toString() == "2/2" && Kit.texts(list(a)).size == 2 }
        shadowOf(a).clickMenuItem(R.id.add)
        // At the limit, the add menu shows the limit error instead of opening the editor.
        assertEquals(a.getString(R.string.account_limit_error_message), Kit.alertText(a))
        Kit.tapAlert(a, close = true)

        // Tapping a user row asks for confirmation, and confirming removes that user, which brings
        // the count to 1 of 2.
        Kit.row(list(a), 0).performClick()
        Kit.tapAlert(a)
        waitFor { count.text.toString() == "1/2" }

        // Three more users: unpaid, nothing changes; paid, the limit grows.
        BillingClient.resetForTesting()
        BillingClient.addProductForTesting(ProductId.ConsumableTreeUsers.value, BillingClient.ProductType.INAPP, "Three more users", "€1.99")
        val buy = a.findViewById<View>(R.id.buyMoreLimitButton)
        buy.performClick()
        // The test waits one second of wall-clock time, so an unapproved purchase has time to act
        // before checking it left the count unchanged.
        val end = System.currentTimeMillis() + 1000
        waitFor { System.currentTimeMillis() > end }
        assertEquals("1/2", count.text.toString())
        BillingClient.setPaymentApprovedForTesting(true)
        buy.performClick()
        // An approved purchase of three more users raises the limit from 2 to 5.
        waitFor { count.text.toString() == "1/5" }
        // The billing test state is reset so later tests start without the product or the
        // approval.
        BillingClient.resetForTesting()
    }

    @Test
    fun remoteButtonIsRenamed() {
        Kit.signIn("buttons")
        val (d, device) = Kit.own(DeviceType.SmartRemoteControl)
        val s = Kit.start<DeviceSettingsActivity>(device).get()
        open(s, R.string.change_button_names)
        val buttons = Kit.next<DeviceButtonListActivity>(s).get()
        // Opening the button list also finishes the settings screen.
        assertTrue(s.isFinishing)
        // Row 1 is the second button, which a newly started detail screen then shows in its second
        // status label.
        Kit.row(list(buttons), 1).performClick()
        val edit = Kit.next<EditValueActivity>(buttons).get()
        assertEquals(buttons.getString(R.string.device_button_name_changed_successfully), save(edit, "Gate"))
        val detail = Kit.start<DeviceDetailActivity>(Kit.listed(d.key)).get()
        assertEquals("Gate", detail.findViewById<TextView>(R.id.statusTextView2).text.toString())
    }

    @Test
    fun deviceIsUpdatedToTheNewVersion() {
        Kit.signIn("update")
        val (d, device) = Kit.own(DeviceType.SmartShutterPro)
        // The available version is set before the screen opens, because the check for updates runs
        // when the screen opens.
        d.availableVersion = "1.2.0"
        val a = Kit.start<CheckForUpdatesActivity>(device).get()
        val update = a.findViewById<View>(R.id.updateButton)
        waitFor { update.visibility == View.VISIBLE }
        assertEquals(a.getString(R.string.new_versionQQ, "1.2.0"), a.findViewById<TextView>(R.id.newVersionTextView).text.toString())
        update.performClick()
        Kit.tapAlert(a)
        assertEquals(a.getString(R.string.your_device_will_be_updated), Kit.alertText(a))
        assertEquals("1.2.0", d.version)
    }

    @Test
    fun logsComeFiftyToAPage() {
        Kit.signIn("logs")
        val (d, device) = Kit.own(DeviceType.SmartBuildingDoor)
        val uuid = User.shared.user!!.userUuid!!
        // 60 log entries with the message "1" are added; the list shows that message as the text
        // of string t1.
        repeat(60) { Kit.api.logsAdd(uuid, d.key, "1").execute() }
        val a = Kit.start<LogsActivity>(device).get()
        val logs = list(a)
        // The first page holds 50 entries. Scrolling far down loads the next page, which brings
        // the total to 60.
        waitFor { logs.adapter!!.itemCount == 50 }
        assertEquals(a.getString(R.string.t1), Kit.row(logs, 0).findViewById<TextView>(R.id.messageTextView).text.toString())
        logs.scrollBy(0, 1_000_000)
        waitFor { logs.adapter!!.itemCount == 60 }
    }
}
