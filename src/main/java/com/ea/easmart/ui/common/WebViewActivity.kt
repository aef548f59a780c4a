/*
 * Shows the page named by the intent's "url" extra in a WebView, with an optional title from the
 * "title" extra. When that page is the configuration portal, it marks MainActivity as adding a
 * device, stores a key taken from the current SSID, and watches network changes so it can close
 * once the phone leaves a device's Wi-Fi. It closes at once when offline, or when on a device's
 * Wi-Fi with any other page. Five seconds in, it offers to open the Wi-Fi settings if the portal
 * is open off a device's network. Monitoring runs only between onStart and onStop.
 */
package com.ea.easmart.ui.common

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

import com.ea.easmart.R
import com.ea.easmart.api.NetworkManager
import com.ea.easmart.databinding.ActivityWebviewBinding
import com.ea.easmart.extensions.deviceKeyFromSSID
import com.ea.easmart.extensions.isEASmartDevice
import com.ea.easmart.managers.NetworkMonitor
import com.ea.easmart.managers.WiFiManager
import com.ea.easmart.ui.base.BaseActivity
import com.ea.easmart.ui.custom.alert.EAAlert
import com.ea.easmart.ui.main.MainActivity

class WebViewActivity : BaseActivity() {

    private lateinit var binding: ActivityWebviewBinding
    private var networkMonitor: NetworkMonitor? = null
    /**
     * Becomes true once a device SSID is seen on a connect event. Because of this, a first report
     * of an ordinary network does not close the portal.
     */
    private var wasOnDeviceWiFi = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWebviewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val title = this.intent.getStringExtra("title")
        // A missing extra becomes the string "null", which never matches the portal URL.
        val url = this.intent.getStringExtra("url").toString()

        if (title != null) {
            this.setScreenTitle(title)
        }

        if (url == getString(R.string.config_portal_url)) {
            MainActivity.isAddDevice = true
            // This is null when no SSID can be read.
            MainActivity.deviceKeyToBeAdded = WiFiManager.shared.wiFiSSID(this)?.deviceKeyFromSSID()
            // Close the portal once the phone is no longer on the device's Wi-Fi
            networkMonitor = NetworkMonitor(this).apply {
                onNetworkChange = { isConnected ->
                    runOnUiThread {
                        // A disconnect event is ignored; only moving from a device's network to
                        // another one ends the portal (the current network is reported at once).
                        if (isConnected) {
                            // For example, the device SSID is reported and the flag is set, then
                            // the home network connects and the activity finishes. A null SSID
                            // counts as not a device network.
                            if (WiFiManager.shared.wiFiSSID(this@WebViewActivity)?.isEASmartDevice == true) {
                                wasOnDeviceWiFi = true
                                return@runOnUiThread
                            } else if (wasOnDeviceWiFi) {
                                finish()
                            }
                        }
                    }
                }
            }
        }

        // finish() does not return from onCreate, so the delayed check and the page load below are
        // still set up.
        if (NetworkManager(this).isConnected()) {
            if (WiFiManager.shared.wiFiSSID(this)?.isEASmartDevice == true && url != getString(R.string.config_portal_url)) {
                finish()
            }
        } else {
            finish()
        }

        // If the portal is opened while not on the device's Wi-Fi, offer to open the Wi-Fi settings
        Handler(Looper.getMainLooper()).postDelayed({
            val ssid = WiFiManager.shared.wiFiSSID(this@WebViewActivity)
            // "== false" needs a known, non-device SSID; if no SSID can be read, no prompt is
            // shown.
            if (ssid?.isEASmartDevice == false && url == getString(R.string.config_portal_url)) {
                this.alert.isPositiveButtonHidden = false
                this.alert.isNegativeButtonHidden = false
                this.alert.messageType = EAAlert.MessageType.None
                this.alert.setMessage(R.string.connect_device_to_reach_configuration_settings)
                this.alert.setPositiveButtonText(R.string.open_wifi_settings)
                this.alert.setNegativeButtonText(R.string.cancel)
                this.alert.onPositiveButtonTapped = {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        startActivity(Intent(Settings.Panel.ACTION_WIFI))
                    } else {
                        startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                    }
                }
                this.show(this.alert)
            }
        }, 5000)

        WebView.setWebContentsDebuggingEnabled(false)
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.allowFileAccess = false
        binding.webView.loadUrl(url)
        // Until the first page finishes loading, the progress bar stays visible and the WebView
        // stays hidden.
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                binding.progressBar.visibility = View.GONE
                binding.webView.visibility = View.VISIBLE
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // This is null unless the portal URL was opened, in which case the call does nothing.
        this.networkMonitor?.startMonitoring()
    }

    override fun onStop() {
        super.onStop()
        this.networkMonitor?.stopMonitoring()
    }
}
