/*
 * Gson model of a device's version state; UpdatedAt is kept as a raw string, not a parsed date.
 */
package com.ea.easmart.models

import com.google.gson.annotations.SerializedName

data class DeviceDetail(
    @SerializedName("DeviceKey") val deviceKey: String,
    @SerializedName("Version") val version: String,
    @SerializedName("NewVersion") val newVersion: String,
    @SerializedName("Update") val update: Boolean,
    @SerializedName("UpdatedAt") val updatedAt: String
)
