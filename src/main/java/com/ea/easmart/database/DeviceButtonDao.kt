/*
 * Gives Room access to device_buttons rows by deviceKey. Both inserts use REPLACE, so a row whose
 * primary key already exists is overwritten. deleteButtonsForDevice removes every button of one
 * device, while deleteButton matches a single row by its primary key.
 */
package com.ea.easmart.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.ea.easmart.models.DeviceButton

@Dao
interface DeviceButtonDao {
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  suspend fun insertAllButtons(buttons: List<DeviceButton>)

  @Query("SELECT * FROM device_buttons WHERE deviceKey = :deviceKey")
  suspend fun getButtonsForDevice(deviceKey: String): List<DeviceButton>

  @Query("DELETE FROM device_buttons WHERE deviceKey = :deviceKey")
  suspend fun deleteButtonsForDevice(deviceKey: String)

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  suspend fun insertOrUpdateButton(button: DeviceButton)

  @Delete
  suspend fun deleteButton(button: DeviceButton)
}
