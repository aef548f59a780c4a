/*
 * Room entity stored in device_buttons that Gson can also fill; id and deviceKey have no
 * SerializedName, so Gson matches them by field name.
 */
package com.ea.easmart.models

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Entity(tableName = "device_buttons")
data class DeviceButton(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,

    @SerializedName("ButtonNumber")
    val buttonNumber: Int?,

    @SerializedName("ButtonTitle")
    val buttonTitle: String?,

    val deviceKey: String
) : Serializable
