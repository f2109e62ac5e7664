/*
 * Reads and writes Room rows in tb_blood_oxygen for one user and device, selecting and counting
 * them by their isLingerUpload flag.
 */
package com.calrovia.alice.upload.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.calrovia.alice.upload.db.entity.BloodOxygenEntity

@Dao
interface BloodOxygenDao {
  /**
   * REPLACE overwrites an existing row that has the same key, so reinserting a batch updates it
   * rather than failing.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  suspend fun insert(list: List<BloodOxygenEntity>)

  @Delete
  suspend fun delete(list: List<BloodOxygenEntity>)

  @Query("SELECT t1.* FROM tb_blood_oxygen t1 WHERE t1.userId = :userId AND t1.deviceId = :deviceId AND isLingerUpload = 0")
  suspend fun listUpload(userId: Long, deviceId: String): List<BloodOxygenEntity>

  /**
   * Only the listed ids that belong to userId and have isLingerUpload = 0 are counted; 0 means
   * none of them are in that state or none exist.
   */
  @Query("SELECT count(*) FROM tb_blood_oxygen t1 WHERE t1.userId = :userId AND t1.id IN (:list) AND isLingerUpload = 0")
  suspend fun countUpload(userId: Long, list: List<Long?>): Int
}
