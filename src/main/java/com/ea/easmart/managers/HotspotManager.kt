/*
 * Connects the app to a named Wi-Fi network. On Android 10 and later it does this with a network
 * request built around a WifiNetworkSpecifier, and on older versions it opens the system Wi-Fi
 * settings. One process-wide instance keeps the latest NetworkCallback, so each new request
 * unregisters the previous one first. When the network becomes available, the whole process is
 * bound to it and completion gets true. If the network is unavailable, completion gets false.
 */
package com.ea.easmart.managers

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSpecifier
import android.provider.Settings
import androidx.core.app.ActivityCompat

class HotspotManager private constructor() {

    companion object {
        @Volatile
        private var instance: HotspotManager? = null

        fun getInstance(): HotspotManager {
            // Double-checked locking: the @Volatile read skips the lock once an instance exists,
            // and the second check inside the lock stops two threads from each creating one.
            return instance ?: synchronized(this) {
                instance ?: HotspotManager().also { instance = it }
            }
        }
    }

    // The last network request, released when a new one is made.
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    /**
     * Reads the cached scan list only, so an SSID missing from the last scan counts as open. A
     * capabilities string like "[WPA2-PSK-CCMP][ESS]" contains "WPA" and counts as protected.
     */
    private fun isWifiPasswordProtected(wifiManager: WifiManager, ssid: String): Boolean {
        val scanResults = wifiManager.scanResults
        val scanResult = scanResults.find { it.SSID == ssid }
        return scanResult != null && (scanResult.capabilities.contains("WEP") || scanResult.capabilities.contains("WPA") || scanResult.capabilities.contains("WPA3"))
    }

    fun connectToWifi(activity: Activity, wifiName: String, wifiPassword: String, completion: ((Boolean) -> Unit)? = null) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            val wifiManager = activity.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

            // Returns after opening the Wi-Fi panel without calling completion, so the caller must
            // retry once Wi-Fi is on.
            if (!wifiManager.isWifiEnabled) {
                activity.startActivity(Intent(Settings.Panel.ACTION_WIFI))
                return
            }

            // Without fine location the method returns silently and completion is never called.
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return
            }

            val specifier = WifiNetworkSpecifier.Builder().apply {
                setSsid(wifiName)
                if (isWifiPasswordProtected(wifiManager, wifiName)) {
                    // Any WEP or WPA match gets a WPA2 passphrase; an unmatched network gets none.
                    setWpa2Passphrase(wifiPassword)
                }
            }.build()

            val request = NetworkRequest.Builder().apply {
                addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                setNetworkSpecifier(specifier)
            }.build()

            val connectivityManager = activity.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Releases the previous request so only one connection request is held at a time.
            networkCallback?.let { connectivityManager.unregisterNetworkCallback(it) }
            connectivityManager.requestNetwork(request, object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    super.onAvailable(network)
                    // After this, sockets the process opens go over this network even if it has no
                    // internet route, until something else rebinds it.
                    connectivityManager.bindProcessToNetwork(network)
                    completion?.invoke(true)
                }

                override fun onUnavailable() {
                    super.onUnavailable()
                    // The system has already released this request.
                    if (networkCallback == this) networkCallback = null
                    completion?.invoke(false)
                }
            }.also { networkCallback = it })
        } else {
            // On older versions the user connects by hand and completion is never called.
            activity.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        }
    }
}
