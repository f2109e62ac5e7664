/*
 * Room data-access interface for tb_product. It supports batch upsert, reading all rows and
 * clearing the whole table, and findByMode returns one row whose productName matches, or null if
 * none does.
 */
package com.calrovia.alice.business.device.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.calrovia.alice.business.device.db.entity.ProductEntity

@Dao
interface ProductDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(data: List<ProductEntity>)

    @Query("SELECT * FROM tb_product")
    suspend fun listAll(): List<ProductEntity>

    @Query("DELETE FROM tb_product")
    suspend fun deleteAll()

    @Query("SELECT * FROM tb_product WHERE productName LIKE :productName LIMIT 1")
    suspend fun findByMode(productName: String): ProductEntity?

}
