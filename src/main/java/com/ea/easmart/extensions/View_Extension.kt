/*
 * Sets a red or green circle background from an MqttColor; any other value leaves the current
 * background.
 */
package com.ea.easmart.extensions

import android.view.View
import androidx.core.content.ContextCompat
import com.ea.easmart.R
import com.ea.easmart.enums.MqttColor

fun View.setMqttColor(color: MqttColor) {
    if (color == MqttColor.Red)
        background = ContextCompat.getDrawable(context, R.drawable.view_circle_red)
    else if (color == MqttColor.Green)
        background = ContextCompat.getDrawable(context, R.drawable.view_circle_green)
}
