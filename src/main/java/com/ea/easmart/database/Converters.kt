/*
 * Lets Room keep a List<DeviceButton> column as a Gson JSON string and read it back; the TypeToken
 * keeps the element type, and null maps to null both ways.
 */
package com.ea.easmart.database

import androidx.room.TypeConverter
import com.ea.easmart.models.DeviceButton
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class Converters {
  @TypeConverter
  fun fromDeviceButtonList(buttons: List<DeviceButton>?): String? {
    return buttons?.let {
      Gson().toJson(it, object : TypeToken<List<DeviceButton>>() {}.type)
    }
  }

  @TypeConverter
  fun toDeviceButtonList(buttonsString: String?): List<DeviceButton>? {
    return buttonsString?.let {
      Gson().fromJson(it, object : TypeToken<List<DeviceButton>>() {}.type)
    }
  }
}
