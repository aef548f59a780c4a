/*
 * Device configuration read by Gson, with every field nullable so callers must handle any key the
 * JSON omits.
 */
package com.ea.easmart.models

import com.google.gson.annotations.SerializedName

/**
 * Color settings stay as raw strings here, with no parsing.
 */
data class Configurations(
    @SerializedName("PairDeviceKey") val pairDeviceKey: String?,
    @SerializedName("WiFiPassword") val wifiPassword: String?,

    @SerializedName("State") val state: Int?,
    @SerializedName("Time1") val time1: Int?,
    @SerializedName("Time2") val time2: Int?,

    @SerializedName("SequentialColors") val sequentialColors: String?,
    @SerializedName("FlowColors") val flowColors: String?,
    @SerializedName("BreathColors") val breathColors: String?,

    @SerializedName("AccountLimit") val accountLimit: Int?
)
