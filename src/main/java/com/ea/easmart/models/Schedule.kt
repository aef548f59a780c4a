/*
 * Holds one scheduled device command as Gson reads it, with the nullable timing and notification
 * fields left null when the JSON omits them. The companion turns a zero-based day index, starting
 * at Monday, into a string resource ID for display.
 */
package com.ea.easmart.models

import androidx.annotation.StringRes
import com.ea.easmart.R
import com.google.gson.annotations.SerializedName

data class Schedule(
    @SerializedName("Id")
    val id: Int,

    @SerializedName("CommandId")
    val commandId: Int,

    @SerializedName("Command")
    val command: String,

    @SerializedName("DaysMask")
    val daysMask: Int? = null,
    
    @SerializedName("Days")
    val days: List<Int>? = null,

    @SerializedName("Hour")
    val hour: Int? = null,

    @SerializedName("Minute")
    val minute: Int? = null,

    @SerializedName("Enabled")
    val enabled: Boolean,

    @SerializedName("Notification")
    val notification: Boolean? = null,

    @SerializedName("OneTimeDateTime")
    val oneTimeDateTime: String? = null
) {
    companion object {
        @StringRes
        fun dayTitleResId(dayIndex: Int): Int {
            // Index 0 is Monday and 6 is Sunday, so dayTitleResId(6) gives R.string.sunday; any
            // other value, such as 7 or -1, falls back to Monday instead of throwing.
            return when (dayIndex) {
                0 -> R.string.monday
                1 -> R.string.tuesday
                2 -> R.string.wednesday
                3 -> R.string.thursday
                4 -> R.string.friday
                5 -> R.string.saturday
                6 -> R.string.sunday
                else -> R.string.monday
            }
        }
    }
}
