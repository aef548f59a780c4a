package com.ea.easmart.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * id and deviceKey carry no SerializedName, so Gson matches them by their Kotlin property names.
 */
data class DeviceButton(
    val id: Int = 0,

    @SerializedName("ButtonNumber")
    val buttonNumber: Int?,

    @SerializedName("ButtonTitle")
    val buttonTitle: String?,

    val deviceKey: String
) : Serializable
