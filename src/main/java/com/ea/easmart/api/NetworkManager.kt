/*
 * Tracks connectivity for one activity: a system network callback forwards availability changes to
 * a listener, and on-demand checks read the active network, test the Wi-Fi name for a device key,
 * and can alert the user. Register monitoring before expecting notifications, and unregister to
 * release the callback.
 */
package com.ea.easmart.api

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkInfo
import android.net.NetworkRequest
import androidx.fragment.app.FragmentActivity
import com.ea.easmart.R
import com.ea.easmart.extensions.deviceKeyFromSSID
import com.ea.easmart.managers.WiFiManager
import com.ea.easmart.ui.custom.alert.EAAlert

class NetworkManager(private val activity: Activity) {

    private var networkCallback: ConnectivityManager.NetworkCallback? = null
    private val connectivityManager by lazy {
        activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    /**
     * Availability and loss send the same notification with no arguments, so the listener must
     * re-query state, for example with isConnected(); the empty request matches any network.
     */
    fun registerConnectivityMonitoring(listener: NetworkStateReceiverListener) {
        networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                listener.networkConnectivityChanged()
            }
            override fun onLost(network: Network) {
                super.onLost(network)
                listener.networkConnectivityChanged()
            }
        }
        connectivityManager.registerNetworkCallback(NetworkRequest.Builder().build(), networkCallback!!)
    }

    fun unregisterConnectivityMonitoring() {
        // Does nothing when no callback is registered; clearing the field allows registering
        // again.
        if (networkCallback == null) return
        connectivityManager.unregisterNetworkCallback(networkCallback!!)
        networkCallback = null
    }

    fun isConnected(): Boolean {
        val connectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork: NetworkInfo? = connectivityManager.activeNetworkInfo
        // A null active network counts as disconnected, and a connecting one counts as connected.
        return activeNetwork?.isConnectedOrConnecting == true
    }

    fun isConnectedToInternet(): Boolean {
        if (isConnected()) {
            val ssid = WiFiManager.shared.wiFiSSID(activity)
            val deviceKey = ssid?.let { ssid.deviceKeyFromSSID() }
            // True only when connected and no device key is derived: a null SSID passes, while an
            // SSID that yields a key returns false.
            return deviceKey == null
        }
        return false
    }

    /// Checks if device is connected to a network
    /// and shows an alert if it is not.
    /// @param  showAlert if set to true it will display an alert when not connected
    fun isConnected(showAlert: Boolean): Boolean {
        // The activity must be a FragmentActivity, or this cast throws when the alert is shown.
        if (!isConnected() && showAlert) {
            eaAlert.setMessage(R.string.please_check_your_internet_connection)
            eaAlert.show((activity as FragmentActivity).supportFragmentManager, null)
        }
        return isConnected()
    }

    private var eaAlert = EAAlert()
}
