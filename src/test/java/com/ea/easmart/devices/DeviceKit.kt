package com.ea.easmart.devices

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.location.LocationManager
import android.os.Looper
import android.net.wifi.WifiManager
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.ea.easmart.Hosts
import com.ea.easmart.R
import com.ea.easmart.api.Api
import com.ea.easmart.api.ApiClient
import com.ea.easmart.enums.DeviceType
import com.ea.easmart.enums.LoginType
import com.ea.easmart.helpers.Helper
import com.ea.easmart.models.DeviceList
import com.ea.easmart.objects.User
import com.ea.easmart.ui.custom.alert.EAAlert
import com.ea.easmart.waitFor
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowWifiInfo
import stubs.StandIns
import stubs.StandInDevice

/** Shared steps of the device tests: a signed-in account of its own, a stand-in device of its own, the phone's Wi-Fi, alerts. */
object Kit {
    /**
     * Created on first use; in signIn that happens after Hosts.start().
     */
    val api: Api by lazy { ApiClient.shared.client.create(Api::class.java) }
    val app get() = RuntimeEnvironment.getApplication()

    /** Registers, activates and signs in a new account, as the app keeps a session; the phone is on home Wi-Fi. */
    fun signIn(tag: String): String {
        Hosts.start()
        // nanoTime makes each address unique, so every call gets a fresh account even with a
        // repeated tag.
        val email = "dev.$tag.${System.nanoTime()}@example.com"
        api.register(email, "secret1").execute()
        StandIns.activate(email)
        val login = api.login(email, "secret1").execute().body()!!
        // The app's session is set directly from the login answer.
        Helper.shared.jwt = login.jwt
        User.shared.user = User(LoginType.Email, email, email, login.userInfo.userUuid, "secret1", null, null)
        // Android hides the Wi-Fi SSID unless location permission is granted and location is on,
        // so both are set before any SSID.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        wifi("HomeWiFi")
        return email
    }

    /** A fresh stand-in device of [type] added to the signed-in account, and the app's record of it. */
    fun own(type: DeviceType): Pair<StandInDevice, DeviceList> {
        val d = StandIns.newDevice(type)
        // Fails here if the device cannot be added, rather than later at the lookup.
        assertTrue(api.deviceAdd(d.key).execute().body()!!.success)
        return d to listed(d.key)
    }

    /**
     * Throws NoSuchElementException if the account doesn't list the key.
     */
    fun listed(key: String): DeviceList = api.deviceGetAll().execute().body()!!.deviceList.first { it.deviceKey == key }

    /** The phone joins the Wi-Fi network [ssid]. */
    fun wifi(ssid: String) {
        val info = ShadowWifiInfo.newInstance()
        shadowOf(info).setSSID(ssid)
        shadowOf(app.getSystemService(WifiManager::class.java)).setConnectionInfo(info)
        app.getSystemService(WifiManager::class.java).isWifiEnabled = true
        shadowOf(app.getSystemService(WifiManager::class.java)).setScanResults(emptyList())   // a phone answers [], never null
    }

    /**
     * For example: EASmart_ followed by the type's deviceType, an underscore and the key.
     */
    fun ssidOf(d: StandInDevice) = "EASmart_${d.type.deviceType}_${d.key}"

    /**
     * setup() drives the activity through create, start and resume. The extras run after "device"
     * is put, so they can replace it.
     */
    inline fun <reified T : Activity> start(device: DeviceList? = null, extras: Intent.() -> Unit = {}): ActivityController<T> =
        Robolectric.buildActivity(T::class.java, Intent(app, T::class.java).apply {
            device?.let { putExtra("device", it) }
            extras()
        }).setup()

    /** Starts the activity the given screen started last (and checks its class). */
    inline fun <reified T : Activity> next(from: Activity): ActivityController<T> {
        // Robolectric removes the intent as it returns it; a second call with no new start gets
        // null and fails the check.
        val intent = shadowOf(from).nextStartedActivity
        assertTrue("started ${intent?.component}", intent?.component?.className == T::class.java.name)
        return Robolectric.buildActivity(T::class.java, intent).setup()
    }

    fun alert(a: FragmentActivity): Dialog? =
        a.supportFragmentManager.fragments.filterIsInstance<EAAlert>().lastOrNull { it.dialog?.isShowing == true }?.dialog

    /** Waits for the screen's alert and returns its text. */
    fun alertText(a: FragmentActivity): String {
        // The failure lists every fragment and whether its dialog shows, to tell a missing alert
        // from a hidden one.
        runCatching { waitFor { alert(a) != null } }.onFailure {
            throw AssertionError("no alert on $a: " + a.supportFragmentManager.fragments.map { "$it ${(it as? EAAlert)?.dialog?.isShowing}" })
        }
        return alert(a)!!.findViewById<TextView>(R.id.textView).text.toString()
    }

    /** Taps the alert's positive button (or, with [close], its close icon). */
    fun tapAlert(a: FragmentActivity, close: Boolean = false) {
        waitFor { alert(a) != null }
        alert(a)!!.findViewById<View>(if (close) R.id.closeImageView else R.id.positiveTextView).performClick()
        // Runs the work posted by the click before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Lays out the list and returns its row [i]. */
    fun row(list: RecyclerView, i: Int): View {
        // A RecyclerView binds no rows until it is laid out. Rows below 20000 px stay unbound, and
        // the !! then throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        return list.findViewHolderForAdapterPosition(i)!!.itemView
    }

    fun texts(list: RecyclerView): List<String> = (0 until list.adapter!!.itemCount).map { i ->
        row(list, i).findViewById<TextView>(R.id.textView).text.toString()
    }
}
