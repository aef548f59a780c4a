/*
 * Holds the session and phone details in mutable fields on one shared instance, so whatever one
 * screen sets is read by the next. The loading dialog is tracked in a single field: showing
 * replaces any dialog still open, and hiding clears the field. Preferences live in the app's one
 * private file, keyed by Keys constant names, and apply writes them to disk in the background.
 */
package com.ea.easmart.helpers

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.ea.easmart.R
import com.ea.easmart.enums.Keys

/**
 * App-wide state and small helpers: the session token, device details sent with requests, the
 * loading dialog, the keyboard and the app's preferences.
 */
class Helper {
    /**
     * Null until a session token is set; the other fields default to empty strings instead.
     */
    var jwt: String? = null
    var notificationToken: String = ""

    var osType: String = ""
    var deviceUuid: String = ""
    var deviceName: String = ""
    var deviceModel: String = ""
    var deviceVersion: String = ""
    var appVersion: String = ""
    var userAgent: String = ""

    private var loadingDialog: Dialog? = null

    /**
     * The context must be an activity's; one loading dialog is shown at a time.
     */
    fun showLoadingView(context: Context) {
        // Dismisses a dialog left over from an earlier call first, so repeated calls never stack
        // dialogs or lose track of one.
        hideLoadingView()
        loadingDialog = Dialog(context).apply {
            setContentView(R.layout.alert_loading)
            setCancelable(false)
            // The transparent window background leaves only the alert_loading content visible,
            // without the dialog's default frame.
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            show()
        }
    }

    fun hideLoadingView() {
        loadingDialog?.let {
            if (it.isShowing) it.dismiss()
        }
        // Cleared even when the dialog was already dismissed, so no reference to an old activity's
        // dialog is kept.
        loadingDialog = null
    }

    fun showKeyboard(context: Context, view: View) {
        view.requestFocus()
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hideKeyboard(context: Context, view: View) {
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * A missing key gives null here and the given default in the Boolean overload. Reading a key
     * with the getter of the other type throws ClassCastException.
     */
    fun getPreferences(context: Context, key: Keys): String? =
        preferences(context).getString(key.name, null)

    fun getPreferences(context: Context, key: Keys, default: Boolean): Boolean =
        preferences(context).getBoolean(key.name, default)

    fun setPreferences(context: Context, key: Keys, value: String) {
        preferences(context).edit().putString(key.name, value).apply()
    }

    fun setPreferences(context: Context, key: Keys, value: Boolean) {
        preferences(context).edit().putBoolean(key.name, value).apply()
    }

    fun removePreferences(context: Context, key: Keys) {
        preferences(context).edit().remove(key.name).apply()
    }

    /**
     * Starts the app's launcher activity in a new task, clearing the current one.
     */
    fun restartApp(context: Context) {
        // Does nothing when the package has no launcher intent.
        val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        val intent = Intent.makeRestartActivityTask(launchIntent.component)
        context.startActivity(intent)
    }

    private fun preferences(context: Context) =
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    companion object {
        val shared = Helper()

        /** The one SharedPreferences file of the app. */
        internal const val PREFERENCES_NAME = "EASmartPreferences"
    }
}
