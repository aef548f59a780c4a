package com.ea.easmart.managers

import android.content.Context
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import androidx.core.location.LocationManagerCompat

/**
 * The phone's current Wi-Fi network.
 */
class WiFiManager {

    /**
     * The SSID without the quotes Android adds, or null when there is none or it cannot be read
     * (no location permission or location off).
     */
    @Suppress("DEPRECATION")
    fun wiFiSSID(context: Context): String? {
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // connectionInfo may be null, for example when Wi-Fi is off.
        val ssid = wifiManager.connectionInfo?.ssid ?: return null
        // Android reports this placeholder when the SSID may not be read.
        if (ssid == "<unknown ssid>") return null
        // "\"Home\"" becomes "Home"; an SSID without quotes is returned as it is.
        return ssid.removeSurrounding("\"").ifEmpty { null }
    }

    /**
     * True when the active network is Wi-Fi and has a validated internet connection.
     */
    fun isWifiConnectedToInternet(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network, or none visible to the app, gives false.
        val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork) ?: return false
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) &&
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    }

    fun isLocationEnabled(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return LocationManagerCompat.isLocationEnabled(locationManager)
    }

    companion object {
        val shared = WiFiManager()
    }
}
