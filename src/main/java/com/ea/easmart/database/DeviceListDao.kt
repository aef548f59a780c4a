/*
 * Gives Room access to the devices table: insertOrUpdate overwrites on a primary-key conflict,
 * while update changes only rows that exist. getDeviceWithButtons reads a device and its related
 * buttons in one transaction and returns null when no device has that key.
 */
package com.ea.easmart.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.ea.easmart.models.DeviceList

@Dao
interface DeviceListDao {
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  suspend fun insertOrUpdate(device: DeviceList)

  @Transaction
  @Query("SELECT * FROM devices WHERE deviceKey = :deviceKey")
  suspend fun getDeviceWithButtons(deviceKey: String): DeviceWithButtons?

  @Query("SELECT * FROM devices")
  suspend fun getAllDevices(): List<DeviceList>

  @Query("DELETE FROM devices")
  suspend fun deleteAllDevices()

  @Update
  suspend fun update(device: DeviceList)

  @Delete
  suspend fun delete(device: DeviceList)

}
