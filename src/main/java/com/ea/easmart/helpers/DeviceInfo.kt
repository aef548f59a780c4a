package com.ea.easmart.helpers

import android.content.Context
import android.os.Build
import android.webkit.WebSettings
import java.util.UUID

/**
 * Details of this phone that are sent with requests.
 */
class DeviceInfo {

    /**
     * A random UUID made on first use and kept in the app's preferences.
     */
    fun getUUID(context: Context): String {
        // Same preferences file as Helper, kept under a key of its own.
        val preferences = context.getSharedPreferences(Helper.PREFERENCES_NAME, Context.MODE_PRIVATE)
        // The first call stores a new UUID and later calls return it; clearing app data removes
        // it, so a new one is made after that.
        return preferences.getString(UUID_KEY, null) ?: UUID.randomUUID().toString().also {
            preferences.edit().putString(UUID_KEY, it).apply()
        }
    }

    fun getDeviceName(): String = "${Build.MANUFACTURER} ${Build.MODEL}"

    fun getDeviceModel(): String = Build.MODEL

    fun getDeviceVersion(): String = Build.VERSION.RELEASE

    fun getUserAgent(context: Context): String = WebSettings.getDefaultUserAgent(context)

    private companion object {
        const val UUID_KEY = "DeviceUUID"
    }
}
