/*
 * One selectable command as Gson reads it: Id, numeric DeviceType and Command text.
 */
package com.ea.easmart.models

import com.google.gson.annotations.SerializedName

data class ScheduleCommand(
    @SerializedName("Id")
    val id: Int,

    @SerializedName("DeviceType")
    val deviceType: Int,

    @SerializedName("Command")
    val command: String
)
