/*
 * The Room relation result holds one devices row together with every device_buttons row that
 * shares its deviceKey, and an empty list when there are none.
 */
package com.ea.easmart.database

import androidx.room.Embedded
import androidx.room.Relation
import com.ea.easmart.models.DeviceButton
import com.ea.easmart.models.DeviceList

data class DeviceWithButtons(
  @Embedded val device: DeviceList,
  @Relation(parentColumn = "deviceKey", entityColumn = "deviceKey")
  val buttons: List<DeviceButton>
)
