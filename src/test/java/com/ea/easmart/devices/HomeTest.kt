/*
 * Runs home-screen scenarios under Robolectric. Each test signs in through Kit, sets up server or
 * device state through Kit or StandIns, launches the activity, then polls with waitFor until the
 * views or the server show the result. The three helpers at the top build a fully set-up
 * MainActivity and read its device RecyclerView, so every row lookup goes through the same list. A
 * test that holds back a request or changes remote config undoes that before it ends, because both
 * are static and outlive the test.
 */
package com.ea.easmart.devices

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ea.easmart.R
import com.ea.easmart.api.ApiClient
import com.ea.easmart.database.EASmartDatabase
import com.ea.easmart.enums.DeviceType
import com.ea.easmart.enums.Mqtt
import com.ea.easmart.enums.MqttColor
import com.ea.easmart.enums.RemoteConfigKey
import com.ea.easmart.objects.User
import com.ea.easmart.ui.common.WebViewActivity
import com.ea.easmart.ui.device.add.AddNewDeviceActivity
import com.ea.easmart.ui.device.add.AddWithDeviceIdActivity
import com.ea.easmart.ui.main.MainActivity
import com.ea.easmart.waitFor
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.StandIns
import java.time.Duration
import java.util.concurrent.CountDownLatch

/** Home: the device list, the quick trigger and adding a device. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * setup() takes the activity through create, start, resume and visible, so its list and first
     * requests are live on return. Each call builds a new activity.
     */
    private fun home(): ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup()
    private fun list(c: ActivityController<MainActivity>) = c.get().findViewById<RecyclerView>(R.id.recyclerView)
    /**
     * The row texts as Kit.texts reads them; tests compare these with device names.
     */
    private fun names(c: ActivityController<MainActivity>) = Kit.texts(list(c))

    /**
     * The device reports an available version of 1.1.0, which must make row 0 show its update
     * button. The Room table read afterwards must hold exactly that one device key, which shows
     * home stores the list it fetched.
     */
    @Test
    fun homeListsTheAccountsDevicesWithUpdateBadgesAndCachesThem() {
        Kit.signIn("home")
        val (d, device) = Kit.own(DeviceType.SmartShutter)
        d.availableVersion = "1.1.0"
        val c = home()
        waitFor { names(c) == listOf(device.deviceName) }
        waitFor { Kit.row(list(c), 0).findViewById<View>(R.id.updateButton).visibility == View.VISIBLE }
        // runBlocking is needed because the DAO read is called as a suspend function. It reads the
        // database the app itself wrote.
        val cached = runBlocking { EASmartDatabase.getDatabase(Kit.app).deviceListDao().getAllDevices() }
        assertEquals(listOf(d.key), cached.map { it.deviceKey })
    }

    /**
     * The session ends up naming the first account while the JWT belongs to the second, so home's
     * session check fails and must show the r1023 message. Only closing that alert must clear
     * User.shared.user.
     */
    @Test
    fun aFailedSessionCheckLogsOutWhenItsAlertIsClosed() {
        Kit.signIn("session")
        val other = User.shared.user!!
        Kit.signIn("session2")   // the token is this account's, the session still names the first one
        // Putting the first account back after the second sign-in creates the mismatch.
        User.shared.user = other
        val c = home()
        assertEquals(Kit.app.getString(R.string.r1023), Kit.alertText(c.get()))
        Kit.tapAlert(c.get(), close = true)
        assertNull(User.shared.user)
    }

    /** Home's remote config and update check answer after the user has left home. */
    @Test
    fun leavingHomeBeforeItsAnswersLand() {
        Kit.signIn("leave")
        Kit.own(DeviceType.SmartShutter)
        // With ShowAds on, home acts on remote config. The empty map at the end resets it for
        // later tests.
        FirebaseRemoteConfig.setServerValuesForTesting(mapOf(RemoteConfigKey.ShowAds.value to "true"))
        val looper = shadowOf(Looper.getMainLooper())
        // Only create() and start() run, and the activity is destroyed before the looper runs, so
        // whatever home posted for remote config is handled after it is gone.
        val first = Robolectric.buildActivity(MainActivity::class.java).create().start()
        first.stop().destroy()
        looper.idle()

        // The update check's answer comes after home is gone.
        val answer = CountDownLatch(1)
        // While hold names this path, the server keeps the request in flight until the latch
        // counts down.
        StandIns.api.hold = "device/checkForUpdatesAll/" to answer
        val c = home()
        // The dispatcher of the app's own OkHttp client, so the waits see that exact request
        // running and then finishing.
        val calls = (ApiClient.shared.client.callFactory() as OkHttpClient).dispatcher
        waitFor { calls.runningCalls().any { it.request().url.encodedPath.endsWith("checkForUpdatesAll/") } }
        // Home is destroyed while the update check is still running; the latch is released only
        // after that.
        c.pause().stop().destroy()
        answer.countDown()
        StandIns.api.hold = null
        // Once the response is back, idle() delivers its callback to the destroyed activity; the
        // test passes if nothing there throws.
        waitFor { calls.runningCallsCount() == 0 }
        looper.idle()
        FirebaseRemoteConfig.setServerValuesForTesting(emptyMap())
    }

    /**
     * The first press must send only Mqtt.Online and tint the icon Green. With the device no
     * longer answering, the second press must show Progress at once and turn Red only after the
     * wait.
     */
    @Test
    fun quickTriggerTurnsGreenOnDeliveredAndRedAfterTheWait() {
        Kit.signIn("trigger")
        val (d, _) = Kit.own(DeviceType.SmartBuildingDoor)
        val c = home()
        waitFor { names(c).size == 1 }
        val icon = Kit.row(list(c), 0).findViewById<ImageView>(R.id.actionImageView)
        // Compares the icon's filter with a new SRC_ATOP filter of the state's color, which relies
        // on the filter's equality by color and mode.
        fun tinted(m: MqttColor) = icon.colorFilter == PorterDuffColorFilter(ContextCompat.getColor(icon.context, m.color), PorterDuff.Mode.SRC_ATOP)
        icon.performClick()
        waitFor { d.commands == listOf(Mqtt.Online.value) && tinted(MqttColor.Green) }

        // Moves the main looper clock 11 s, so anything the first press scheduled has run before
        // the second press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        d.answering = false
        icon.performClick()
        assertTrue(tinted(MqttColor.Progress))
        // Real time passes first and then the looper clock moves 10 s ahead; the icon must be Red
        // only after both.
        val end = System.currentTimeMillis() + 1500
        waitFor { System.currentTimeMillis() > end }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertTrue(tinted(MqttColor.Red))
    }

    /**
     * Chooser row 1 leads to entry by ID. An empty field, an ID the server does not know and the
     * real key must each give their own alert. Only the last one finishes the screen and makes the
     * signed-in user the device's owner.
     */
    @Test
    fun addByIdLinksTheDeviceAndAnEmptyOrUnknownIdSaysSo() {
        Kit.signIn("addid")
        val d = StandIns.newDevice(DeviceType.SmartSingleSwitch)
        val chooser = Kit.start<AddNewDeviceActivity>().get()
        Kit.row(chooser.findViewById(R.id.recyclerView), 1).performClick()
        val a = Kit.next<AddWithDeviceIdActivity>(chooser).get()
        val field = a.findViewById<EditText>(R.id.deviceIdEditText)

        a.findViewById<View>(R.id.addButton).performClick()
        assertEquals(a.getString(R.string.please_fill_all_fields), Kit.alertText(a))
        Kit.tapAlert(a, close = true)

        field.setText("NOPE01")
        a.findViewById<View>(R.id.addButton).performClick()
        assertEquals(a.getString(R.string.r1008), Kit.alertText(a))
        Kit.tapAlert(a, close = true)

        field.setText(d.key)
        a.findViewById<View>(R.id.addButton).performClick()
        assertEquals(a.getString(R.string.device_linked_with_your_account_successfully), Kit.alertText(a))
        Kit.tapAlert(a, close = true)
        assertTrue(a.isFinishing)
        assertEquals(User.shared.user!!.userUuid, StandIns.api.ownerOf(d.key))
    }

    /**
     * Chooser row 0 asks through an alert and then sends the user to the Wi-Fi panel. Home then
     * notices the device's SSID, shows it in the banner and opens the config portal URL in
     * WebViewActivity.
     */
    @Test
    fun addThroughTheDevicePortalAddsItOnReturnHome() {
        Kit.signIn("addwifi")
        val d = StandIns.newDevice(DeviceType.SmartDeskLamb)
        val chooser = Kit.start<AddNewDeviceActivity>().get()
        Kit.row(chooser.findViewById(R.id.recyclerView), 0).performClick()
        // Accepting the alert must start the system Wi-Fi panel.
        Kit.tapAlert(chooser)
        assertEquals(Settings.Panel.ACTION_WIFI, shadowOf(chooser).nextStartedActivity.action)

        // In Wi-Fi settings the user joins the device's network; home offers its portal.
        Kit.wifi(Kit.ssidOf(d))
        val c = home()
        val banner = c.get().findViewById<View>(R.id.wifiConnectionConstraintLayout)
        waitFor { banner.visibility == View.VISIBLE }
        assertEquals(Kit.ssidOf(d), c.get().findViewById<TextView>(R.id.wifiConnectionTextView).text.toString())
        banner.performClick()
        val portal = Kit.next<WebViewActivity>(c.get())
        assertEquals(Kit.app.getString(R.string.config_portal_url), portal.intent.getStringExtra("url"))

        // Back on home Wi-Fi, home adds the device.
        Kit.wifi("HomeWiFi")
        portal.pause()
        // Pausing and resuming home makes it check Wi-Fi again on return, and 150 ms of looper
        // time covers its delayed work. After that, the server must list the user as owner and
        // home must show the device under the name Kit.listed gives.
        c.pause().resume()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150))
        waitFor { StandIns.api.ownerOf(d.key) != null }
        waitFor { names(c).contains(Kit.listed(d.key).deviceName) }
    }
}
