/*
 * Extensions that switch a button's enabled state together with its background drawable, all going
 * through setEnabledWithColor.
 */
package com.ea.easmart.extensions

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Button
import androidx.core.content.ContextCompat
import com.ea.easmart.R

fun Button.disableForAWhile(context: Context) {
    this.setEnabledWithColor(context, false)
    // Posts to the main looper, so the re-enable runs on the UI thread 1000 ms later, even if
    // another call changed the state in the meantime.
    Handler(Looper.getMainLooper()).postDelayed({
        this.setEnabledWithColor(context, true)
    }, 1000)
}

fun Button.disable(context: Context) {
    this.setEnabledWithColor(context, false)
}

fun Button.enable(context: Context) {
    this.setEnabledWithColor(context, true)
}

fun Button.setEnabledWithColor(context: Context, isEnabled: Boolean) {
    this.isEnabled = isEnabled
    if (isEnabled) {
        this.background = ContextCompat.getDrawable(context, R.drawable.button)
    } else {
        this.background = ContextCompat.getDrawable(context, R.drawable.button_disabled)
    }
}
