package com.ea.easmart.enums

import androidx.annotation.ColorRes
import com.ea.easmart.R

/**
 * Tint of a device button for each MQTT state; None is the resting tint.
 */
enum class MqttColor(@ColorRes val color: Int) {
    /**
     * Values are color resource ids, not colors; resolve them through a Context.
     */
    Green(R.color.green),
    Red(R.color.red),
    On(R.color.appColor),
    Off(R.color.offColor),
    Progress(R.color.lightGrayColor),
    None(R.color.matteOrange)
}
