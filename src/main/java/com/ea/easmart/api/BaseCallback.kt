/*
 * Retrofit Callback that routes each response to the onSuccess, onUnauthorized or onFailed hook
 * for subclasses, and hides the shared loading view afterwards. On a transport failure it may also
 * show a connection alert on the activity. That alert is rate-limited through AlertTracker, which
 * every callback shares, so overlapping failures do not stack alerts.
 */
package com.ea.easmart.api

import android.app.Activity
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.ea.easmart.R
import com.ea.easmart.extensions.isEASmartDevice
import com.ea.easmart.helpers.Helper
import com.ea.easmart.managers.WiFiManager
import com.ea.easmart.ui.custom.alert.EAAlert
import com.ea.easmart.ui.main.MainActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

open class BaseCallback<T>(var activity: Activity? = null) : Callback<T> {

    /**
     * Each callback builds its own alert, but the shared AlertTracker decides whether any of them
     * may show.
     */
    private val eaAlert = EAAlert().apply {
        setMessage(R.string.please_check_your_internet_connection)
    }

    override fun onResponse(call: Call<T>, response: Response<T>) {
        when (response.code()) {
            // Only 200 to 203 count as success, and a null body is dropped without calling any
            // hook; a 204 or a 500 goes to onFailed.
            200, 201, 202, 203 -> response.body()?.let { onSuccess(it) }
            401 -> onUnauthorized()
            else -> onFailed(Throwable("Default ${response.code()} ${response.message()}"))
        }
        Helper.shared.hideLoadingView()
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        Log.e("BaseCallback", "API Call Failed: ${t.message}", t)
        onFailed(t)
        Helper.shared.hideLoadingView()

        val act = activity
        if (act == null || act.isFinishing || act.isDestroyed) {
            return
        }


        val connected = NetworkManager(act).isConnected()
        val wifiSSID = WiFiManager.shared.wiFiSSID(act)
        val isEASConnected = wifiSSID?.isEASmartDevice ?: false

        // The alert shows when there is no network, or, outside MainActivity, when the Wi-Fi SSID
        // passes isEASmartDevice; on MainActivity with a working network nothing appears.
        val shouldShow = !connected || (act.javaClass != MainActivity::class.java && isEASConnected)
        if (shouldShow) {
            val fragmentActivity = act as? FragmentActivity ?: return
            if (fragmentActivity.supportFragmentManager.isDestroyed) {
                return
            }

            val currentTime = System.currentTimeMillis()
            // Example: a failure 800 ms after the last alert is skipped. One 1200 ms after shows
            // again, but only if the earlier alert was closed and its close callback reset
            // isAlertShowing.
            if (!AlertTracker.isAlertShowing && (currentTime - AlertTracker.lastAlertTime) > AlertTracker.ALERT_COOLDOWN_MS) {
                AlertTracker.isAlertShowing = true
                AlertTracker.lastAlertTime = currentTime
                eaAlert.onAlertCloseTapped = {
                    AlertTracker.isAlertShowing = false
                }
                eaAlert.show(fragmentActivity.supportFragmentManager, null)
            }
        }
    }

    /**
     * No-op defaults, so subclasses override only the outcomes they handle.
     */
    open fun onFailed(throwable: Throwable) {}

    open fun onUnauthorized() {}

    open fun onSuccess(responseBody: T) {}
}
