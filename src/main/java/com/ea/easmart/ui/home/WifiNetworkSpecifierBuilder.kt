/*
 * Returns a new `WifiNetworkSpecifier` builder and needs Android 10 (Q) or later.
 */
package com.ea.easmart.ui.home

import android.net.wifi.WifiNetworkSpecifier
import android.os.Build
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.Q)
internal fun wifiNetworkSpecifierBuilder(): WifiNetworkSpecifier.Builder
        = WifiNetworkSpecifier.Builder()
