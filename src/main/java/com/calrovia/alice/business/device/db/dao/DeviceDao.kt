/*
 * Room data-access interface for the tb_device table. It supports batch upsert and single-row
 * delete, reads all rows either once through a suspend call or as observable LiveData, and finds
 * one row by MAC.
 */
package com.calrovia.alice.business.device.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.calrovia.alice.business.device.db.entity.DeviceEntity

@Dao
interface DeviceDao {

    /**
     * When a row with the same deviceId primary key already exists, it is overwritten.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(data: List<DeviceEntity>)

    @Delete
    suspend fun delete(deviceEntity: DeviceEntity)

    @Query("SELECT * FROM tb_device")
    suspend fun listAll(): List<DeviceEntity>

    @Query("SELECT * FROM tb_device")
    fun liveAll(): LiveData<List<DeviceEntity>>

    @Query("SELECT * FROM tb_device WHERE mac LIKE :mac LIMIT 1")
    suspend fun findByMac(mac: String): DeviceEntity?

}
