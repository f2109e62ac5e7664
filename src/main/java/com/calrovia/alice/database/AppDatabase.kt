/*
 * Defines the Room database holding device records, device settings, products and the health and
 * sport data, and hands out one shared instance of it. Callers reach it only through share(),
 * which builds it on first use and returns that same object afterwards. Each DAO accessor on that
 * object covers one group of tables. Enum-like columns are stored through Converters, and schema
 * changes reach existing installs only through the migrations added in share().
 */
package com.calrovia.alice.database

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import com.calrovia.alice.app.AppHolder
import com.calrovia.alice.business.device.db.dao.DeviceDao
import com.calrovia.alice.business.device.db.dao.DeviceSettingDao
import com.calrovia.alice.business.device.db.dao.ProductDao
import com.calrovia.alice.business.device.db.entity.DeviceEntity
import com.calrovia.alice.business.device.db.entity.DeviceSettingEntity
import com.calrovia.alice.business.device.db.entity.ProductEntity
import com.calrovia.alice.database.enums.Converters
import com.calrovia.alice.database.upgrade.MIGRATION_1_2
import com.calrovia.alice.database.upgrade.MIGRATION_2_3
import com.calrovia.alice.database.upgrade.MIGRATION_3_4
import com.calrovia.alice.upload.db.dao.BloodOxygenDao
import com.calrovia.alice.upload.db.dao.BodyActivityDao
import com.calrovia.alice.upload.db.dao.HeartRateDao
import com.calrovia.alice.upload.db.dao.RestingHeartRateDao
import com.calrovia.alice.upload.db.dao.SleepReportDao
import com.calrovia.alice.upload.db.dao.SleepSegmentDao
import com.calrovia.alice.upload.db.dao.SportDataDao
import com.calrovia.alice.upload.db.dao.SportReportDao
import com.calrovia.alice.upload.db.dao.StandDao
import com.calrovia.alice.upload.db.dao.StepDataDao
import com.calrovia.alice.upload.db.dao.TemperatureDao
import com.calrovia.alice.upload.db.entity.BloodOxygenEntity
import com.calrovia.alice.upload.db.entity.BodyActivityEntity
import com.calrovia.alice.upload.db.entity.HeartRateEntity
import com.calrovia.alice.upload.db.entity.RestingHeartRateEntity
import com.calrovia.alice.upload.db.entity.SleepReportEntity
import com.calrovia.alice.upload.db.entity.SleepSegmentEntity
import com.calrovia.alice.upload.db.entity.SportDataEntity
import com.calrovia.alice.upload.db.entity.SportReportEntity
import com.calrovia.alice.upload.db.entity.StandEntity
import com.calrovia.alice.upload.db.entity.StepDataEntity
import com.calrovia.alice.upload.db.entity.TemperatureEntity

/**
 * Each listed entity becomes a table. Adding, removing or changing one changes the schema, so
 * version must be raised and a matching migration added in share(), or opening an older install
 * fails.
 */
@Database(
    entities = [DeviceEntity::class, DeviceSettingEntity::class, ProductEntity::class, HeartRateEntity::class, RestingHeartRateEntity::class, TemperatureEntity::class, StepDataEntity::class, StandEntity::class, BodyActivityEntity::class, BloodOxygenEntity::class, SportReportEntity::class, SportDataEntity::class, SleepReportEntity::class, SleepSegmentEntity::class],
    version = 4,
    exportSchema = true
)
/**
 * Registered on the database itself, so these converters apply to every entity and DAO listed
 * here, not just one.
 */
@TypeConverters(
    value = [Converters::class]
)
abstract class AppDatabase : RoomDatabase() {
    /**
     * Room generates these accessors; each returns the DAO for the tables it names, backed by this
     * same database.
     */
    abstract fun deviceDao(): DeviceDao
    abstract fun deviceSettingDao(): DeviceSettingDao
    abstract fun productDao(): ProductDao
    abstract fun heartRateDao(): HeartRateDao
    abstract fun restingHeartRateDao(): RestingHeartRateDao
    abstract fun tempDao(): TemperatureDao
    abstract fun stepDao(): StepDataDao
    abstract fun standDao(): StandDao
    abstract fun bodyActivityDao(): BodyActivityDao
    abstract fun bloodOxygenDao(): BloodOxygenDao
    abstract fun sportReportDao(): SportReportDao
    abstract fun sportDataDao(): SportDataDao
    abstract fun sleepSegmentDao(): SleepSegmentDao
    abstract fun sleepReportDao(): SleepReportDao

    companion object {

        /**
         * Volatile so a thread reading INSTANCE outside the lock sees a database fully built by
         * another thread.
         */
        @Volatile
        private var INSTANCE: AppDatabase? = null

        /**
         * Double-checked locking: the unlocked read serves every call after the first, and the
         * lock only guards the first build.
         */
        fun share(): AppDatabase {
            return INSTANCE ?: synchronized(this) {
                // Two threads can both see null at the first read; the one entering the lock
                // second returns the instance the first built instead of opening a second
                // database.
                INSTANCE?.let { return it }
                // Opens the file "calrovia-db.db" with the application context, so the handle
                // does not hold on to any screen. Migrations run in order from the stored version
                // up to 4. No destructive fallback is set, so Room fails to open a stored version
                // that has no path to 4.
                val database = Room
                    .databaseBuilder(AppHolder.context, AppDatabase::class.java, "calrovia-db.db")
                    .addMigrations(
                        MIGRATION_1_2,
                        MIGRATION_2_3,
                        MIGRATION_3_4
                    )
                    .build()
                // Assigned only after build() returns, so no caller sees a half-built database.
                INSTANCE = database
                database
            }
        }
    }
}
