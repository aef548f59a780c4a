/*
 * Sends a device key, a message and the signed-in user's UUID through a web form. It loads the
 * config portal URL in a fresh off-screen WebView, fills the form fields by element id, clicks the
 * save button, then reloads the page shortly after. A shared instance is exposed, and its webView
 * property always points to the view of the latest call.
 */
package com.ea.easmart.managers

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import android.webkit.WebViewClient
import com.ea.easmart.R
import com.ea.easmart.objects.User
import org.json.JSONObject

class JavaScriptManager {
    lateinit var webView: WebView

    @SuppressLint("SetJavaScriptEnabled")
    fun sendJSCode(context: Context, deviceKey: String, message: String) {
        // A new WebView replaces the shared one on each call. The page callbacks below use this
        // call's own view and flag, so an earlier call still loading cannot take this message.
        var isRequestSent = false
        val webView = WebView(
            context)
        // Keeping the view in the shared property holds a reference to it while it loads.
        this.webView = webView
        webView.settings.javaScriptEnabled = true

        webView.loadUrl(context.getString(R.string.config_portal_param_url))
        // loadUrl is asynchronous and its callbacks come later on the main thread, so this client
        // is in place before the page can finish.
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // onPageFinished fires again after the save and the delayed reload; the flag makes
                // the form filled only on the first load.
                if (!isRequestSent) {
                    isRequestSent = true
                    // With no signed-in user nothing is sent, and the flag is already set, so this
                    // call never retries.
                    User.shared.user?.userUuid?.let { userUuid ->
                        // Values are emitted as escaped JS string literals
                        val jsCode = "document.getElementById('deviceKey').value = ${JSONObject.quote(deviceKey)};" +
                                "document.getElementById('message').value = ${JSONObject.quote(message)};" +
                                "document.getElementById('userUuid').value = ${JSONObject.quote(userUuid)};" +
                                "document.getElementById('saveButton').click();"

                        // The reload starts 230 ms after the script has run, and the flag makes
                        // the page it loads be ignored.
                        webView.evaluateJavascript(jsCode) {
                            val mainHandler = Handler(Looper.getMainLooper())
                            mainHandler.postDelayed({
                                webView.loadUrl(context.getString(R.string.config_portal_param_url))
                            }, 230)
                        }
                    }

                }
            }
        }
    }

    companion object {
        val shared = JavaScriptManager()
    }
}
