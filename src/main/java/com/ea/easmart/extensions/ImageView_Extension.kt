/*
 * Image view helpers that dim an image or tint it from a colour resource id.
 */
package com.ea.easmart.extensions

import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.ea.easmart.enums.MqttColor

fun ImageView.setEnabledWithColor(isEnabled: Boolean) {
    this.isEnabled = isEnabled
    this.alpha = if (isEnabled) 1f else 0.23f
}

fun ImageView.setMqttColor(color: MqttColor) {
    // Only the Progress state leaves the view disabled, and color.color is passed on as a colour
    // resource id.
    isEnabled = color != MqttColor.Progress
    setColorFilter(ContextCompat.getColor(context, color.color))
}

fun ImageView.setTintColor(color: Int) {
    setColorFilter(ContextCompat.getColor(context, color))
}
