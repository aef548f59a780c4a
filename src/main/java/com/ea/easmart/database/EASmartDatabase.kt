package com.ea.easmart.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.ea.easmart.models.DeviceButton
import com.ea.easmart.models.DeviceList

@Database(
  entities = [DeviceList::class, DeviceButton::class],
  version = 1,
  exportSchema = false
)
/**
 * The converters apply to every entity and DAO in this database.
 */
@TypeConverters(Converters::class)
abstract class EASmartDatabase : RoomDatabase() {
  abstract fun deviceListDao(): DeviceListDao
  abstract fun deviceButtonDao(): DeviceButtonDao

  companion object {
    @Volatile
    private var INSTANCE: EASmartDatabase? = null

    fun getDatabase(context: Context): EASmartDatabase {
      // Double-checked: the volatile read skips locking once built, and INSTANCE is checked
      // again inside the lock, so only one instance is ever built.
      return INSTANCE ?: synchronized(this) {
        val instance = INSTANCE ?: Room.databaseBuilder(
          context.applicationContext,
          EASmartDatabase::class.java,
          "EASmartDatabase"
        )
          .fallbackToDestructiveMigration()
          .build()
        INSTANCE = instance
        instance
      }
    }
  }
}
