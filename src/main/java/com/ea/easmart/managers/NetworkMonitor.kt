/*
 * Reports network gains and losses by forwarding ConnectivityManager callbacks to onNetworkChange
 * as true or false. startMonitoring() registers a new callback and stopMonitoring() unregisters
 * it. Each start should be paired with one stop, because the field holds only the latest
 * registration.
 */
package com.ea.easmart.managers

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.os.Build

class NetworkMonitor(context: Context) {
    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    var onNetworkChange: ((Boolean) -> Unit)? = null

    fun startMonitoring() {
        val networkRequest = NetworkRequest.Builder().build()

        networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                onNetworkChange?.invoke(true)
            }

            override fun onLost(network: Network) {
                super.onLost(network)
                onNetworkChange?.invoke(false)
            }
        }

        // From API 24 the default network is tracked. On older versions, every network matching an
        // empty request is tracked instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            connectivityManager.registerDefaultNetworkCallback(networkCallback!!)
        } else {
            connectivityManager.registerNetworkCallback(networkRequest, networkCallback!!)
        }
    }

    fun stopMonitoring() {
        networkCallback?.let {
            connectivityManager.unregisterNetworkCallback(it)
            networkCallback = null
        }
    }
}
