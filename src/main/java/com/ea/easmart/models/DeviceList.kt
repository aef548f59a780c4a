/*
 * Gson shape of one device that is also a Room row in the devices table, keyed by DeviceKey.
 */
package com.ea.easmart.models

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Java serialization of this class also needs DeviceButton to be serializable whenever buttons is
 * non-null; version defaults to null when the class is built in code.
 */
@Entity(tableName = "devices")
data class DeviceList(
    @PrimaryKey @SerializedName("DeviceKey") val deviceKey: String,
    @SerializedName("DeviceType") val deviceType: Int,
    @SerializedName("DeviceName") val deviceName: String,
    @SerializedName("Authorization") val authorization: Int,
    @SerializedName("Buttons") var buttons: List<DeviceButton>?,
    @SerializedName("Version") val version: String? = null
) : Serializable
