@file:JvmName("EASmartWidgetConfigureActivityKt")

package com.ea.easmart.widget

import android.content.Context
import com.ea.easmart.models.DeviceList
import com.google.gson.Gson

private const val PREFS_NAME = "com.ea.easmart.widget.EASmartWidget"
private const val PREF_PREFIX_KEY = "appwidget_"

/**
 * One entry per widget id, so several widgets can each show a different device; saving again for
 * the same id overwrites the earlier device.
 */
fun saveDevicePref(context: Context, appWidgetId: Int, device: DeviceList) {
    val gson = Gson()
    val jsonString = gson.toJson(device)

    val prefs = context.getSharedPreferences(PREFS_NAME, 0).edit()
    prefs.putString(PREF_PREFIX_KEY + appWidgetId, jsonString)
    // apply writes asynchronously, but the in-memory preferences already hold the value, so an
    // immediate load returns it.
    prefs.apply()
}

/**
 * Returns null when this widget id has never been configured or its entry was deleted.
 */
fun loadDevicePref(context: Context, appWidgetId: Int): DeviceList? {
    val prefs = context.getSharedPreferences(PREFS_NAME, 0)
    val jsonString = prefs.getString(PREF_PREFIX_KEY + appWidgetId, null)

    return if (jsonString != null) {
        val gson = Gson()
        gson.fromJson(jsonString, DeviceList::class.java)
    } else {
        null
    }
}

/**
 * Removing a key that does not exist leaves the preferences unchanged.
 */
fun deleteDevicePref(context: Context, appWidgetId: Int) {
    val prefs = context.getSharedPreferences(PREFS_NAME, 0).edit()
    prefs.remove(PREF_PREFIX_KEY + appWidgetId)
    prefs.apply()
}
