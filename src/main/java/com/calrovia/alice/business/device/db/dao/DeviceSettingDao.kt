/*
 * Room data-access interface for tb_device_setting rows grouped by deviceId. It upserts one or
 * many rows, wipes every setting of one device, and fetches the single setting of one SettingClass
 * for a device.
 */
package com.calrovia.alice.business.device.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.calrovia.alice.business.device.db.entity.DeviceSettingEntity
import com.calrovia.alice.sdk.setting.SettingClass

@Dao
interface DeviceSettingDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(data: List<DeviceSettingEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(deviceSettingEntity: DeviceSettingEntity)

    @Query("DELETE FROM tb_device_setting WHERE deviceId LIKE :deviceId")
    suspend fun deleteAll(deviceId: String)

    /**
     * In SQLite, LIKE without wildcards matches the whole value and ignores ASCII case; % or _
     * inside an argument act as wildcards. Returns null when no row matches.
     */
    @Query("SELECT * FROM tb_device_setting WHERE deviceId LIKE :deviceId AND settingData_settingType LIKE :settingClass LIMIT 1")
    suspend fun findOne(deviceId: String, settingClass: SettingClass): DeviceSettingEntity?
}
