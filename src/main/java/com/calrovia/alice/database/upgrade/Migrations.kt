/*
 * Declares the Room migrations that take a database from version 1 to 4, one step at a time. The
 * first two steps run no SQL. MIGRATION_3_4 lists the tables in sqlite_master, drops each one, and
 * then runs the statements of SCHEMA_4 in order. After the last step Room checks the resulting
 * schema against its entities. SCHEMA_4 therefore has to stay identical to what Room would create
 * for version 4, including column order, types, nullability, indices and foreign keys.
 */
package com.calrovia.alice.database.upgrade

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

// The schemas of versions 1 to 3 are not known. The steps to 2 and 3 change nothing; the step to 4
// drops every table and creates the version 4 tables empty (devices and products are loaded from
// the server again, records not yet uploaded are lost).
val MIGRATION_1_2 = object : Migration(1, 2) {
    // The body is empty, but Room can use this step only if it is added to the database builder. A
    // version 1 database reaches 4 only by running all three steps in turn.
    override fun migrate(db: SupportSQLiteDatabase) {}
}

val MIGRATION_2_3 = object : Migration(2, 3) {
    // A database at version 2 still passes through here on its way to the destructive step to 4,
    // so its tables end up dropped as well.
    override fun migrate(db: SupportSQLiteDatabase) {}
}

val MIGRATION_3_4 = object : Migration(3, 4) {
    // Android's SQLiteOpenHelper runs the upgrade inside a transaction. If any statement here
    // throws, the drops are rolled back and the database stays at version 3.
    override fun migrate(db: SupportSQLiteDatabase) {
        // The names are collected first, and use closes the cursor before any DROP runs, so the
        // table list is not changed while it is being read.
        val tables = mutableListOf<String>()
        // type = 'table' leaves out indices, which go away with their tables. The exclusions skip
        // SQLite's own tables such as sqlite_sequence, which cannot be dropped, along with the
        // locale table and room_master_table, where Room writes its identity hash. In LIKE the
        // underscore matches any single character, so a name made of sqlite plus any one character
        // and more is skipped too.
        db.query("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%' AND name NOT IN ('android_metadata', 'room_master_table')").use {
            // Column 0 is name, the only column selected.
            while (it.moveToNext()) tables.add(it.getString(0))
        }
        // Backticks quote each name, so names that are keywords or hold odd characters still drop.
        // Dropping a table also drops its indices and triggers.
        tables.forEach { db.execSQL("DROP TABLE IF EXISTS `$it`") }
        // No table is left at this point, so IF NOT EXISTS never skips a statement and every
        // version 4 table starts empty. Each index statement comes after the table it is on.
        SCHEMA_4.forEach { db.execSQL(it) }
    }
}

/** The version 4 tables and indices, as Room creates them. */
private val SCHEMA_4 = listOf(
    "CREATE TABLE IF NOT EXISTS `tb_device` (`deviceId` TEXT NOT NULL, `mac` TEXT NOT NULL, `model` TEXT, `bindDays` INTEGER, `bindTime` INTEGER, `isActive` INTEGER NOT NULL, `createTime` INTEGER, `factoryActivateStatus` INTEGER, `hardwareVersion` TEXT, `picture` TEXT, `productName` TEXT, `productType` TEXT, `qrcode` TEXT, `sn` TEXT, `softwareVersion` TEXT, `useSceneType` INTEGER, `watchFlag` INTEGER NOT NULL, `communicationType` TEXT, `transferProtocol` TEXT, PRIMARY KEY(`deviceId`))",
    "CREATE TABLE IF NOT EXISTS `tb_device_setting` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `deviceId` TEXT NOT NULL, `settingData_settingType` TEXT NOT NULL, `content` TEXT NOT NULL)",
    "CREATE TABLE IF NOT EXISTS `tb_product` (`id` TEXT NOT NULL, `bluetoothBroadcastName` TEXT NOT NULL, `communicationType` TEXT, `maxUserQuantity` INTEGER, `productName` TEXT NOT NULL, `name` TEXT, `operationGuide` TEXT, `picUrl` TEXT, `productTypeCode` TEXT, `randomCode` INTEGER, `transferProtocol` TEXT NOT NULL, PRIMARY KEY(`id`))",
    "CREATE TABLE IF NOT EXISTS `tb_heart_rate` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` INTEGER, `mac` TEXT, `deviceId` TEXT, `startTime` INTEGER NOT NULL, `isLingerUpload` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `quantityOfHeartRate` INTEGER, `heartRates` TEXT, `utcOffset` INTEGER NOT NULL)",
    "CREATE INDEX IF NOT EXISTS `index_tb_heart_rate_userId` ON `tb_heart_rate` (`userId`)",
    "CREATE INDEX IF NOT EXISTS `index_tb_heart_rate_mac` ON `tb_heart_rate` (`mac`)",
    "CREATE TABLE IF NOT EXISTS `tb_resting_heart_rate` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` INTEGER, `mac` TEXT, `deviceId` TEXT, `startTime` INTEGER NOT NULL, `isLingerUpload` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `heartRate` INTEGER)",
    "CREATE INDEX IF NOT EXISTS `index_tb_resting_heart_rate_userId` ON `tb_resting_heart_rate` (`userId`)",
    "CREATE INDEX IF NOT EXISTS `index_tb_resting_heart_rate_mac` ON `tb_resting_heart_rate` (`mac`)",
    "CREATE TABLE IF NOT EXISTS `tb_temperature` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` INTEGER, `mac` TEXT, `deviceId` TEXT, `startTime` INTEGER NOT NULL, `isLingerUpload` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `type` INTEGER NOT NULL, `dataSize` INTEGER, `dataArray` TEXT, `utcOffset` INTEGER NOT NULL)",
    "CREATE TABLE IF NOT EXISTS `tb_step_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` INTEGER, `mac` TEXT, `deviceId` TEXT, `startTime` INTEGER NOT NULL, `isLingerUpload` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `stepType` INTEGER NOT NULL, `step` INTEGER NOT NULL, `calories` REAL NOT NULL, `exerciseTime` INTEGER NOT NULL, `distance` INTEGER NOT NULL)",
    "CREATE TABLE IF NOT EXISTS `tb_stand` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` INTEGER, `mac` TEXT, `deviceId` TEXT, `measurementDate` INTEGER NOT NULL, `isLingerUpload` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `startTime` INTEGER NOT NULL, `standDetail` TEXT NOT NULL)",
    "CREATE TABLE IF NOT EXISTS `tb_body_activity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` INTEGER, `mac` TEXT, `deviceId` TEXT, `startTime` INTEGER NOT NULL, `isLingerUpload` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `stepType` INTEGER NOT NULL, `midStrengthDuration` INTEGER NOT NULL, `highStrengthDuration` INTEGER NOT NULL)",
    "CREATE INDEX IF NOT EXISTS `index_tb_body_activity_userId` ON `tb_body_activity` (`userId`)",
    "CREATE INDEX IF NOT EXISTS `index_tb_body_activity_mac` ON `tb_body_activity` (`mac`)",
    "CREATE INDEX IF NOT EXISTS `index_tb_body_activity_isLingerUpload` ON `tb_body_activity` (`isLingerUpload`)",
    "CREATE TABLE IF NOT EXISTS `tb_blood_oxygen` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` INTEGER, `mac` TEXT, `deviceId` TEXT, `startTime` INTEGER NOT NULL, `isLingerUpload` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `bloodOxygen` INTEGER, `maxSpo` INTEGER, `minSpo` INTEGER, `heartRate` INTEGER, `utcOffset` INTEGER)",
    "CREATE INDEX IF NOT EXISTS `index_tb_blood_oxygen_userId` ON `tb_blood_oxygen` (`userId`)",
    "CREATE INDEX IF NOT EXISTS `index_tb_blood_oxygen_mac` ON `tb_blood_oxygen` (`mac`)",
    "CREATE TABLE IF NOT EXISTS `tb_sport_report` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` INTEGER, `mac` TEXT, `deviceId` TEXT, `measurementDate` INTEGER NOT NULL, `isLingerUpload` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `reportId` TEXT NOT NULL, `exerciseType` INTEGER, `dataType` INTEGER NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `step` INTEGER, `calories` REAL, `distance` INTEGER, `exerciseTime` INTEGER, `avgHeartRate` INTEGER, `maxHeartRate` INTEGER, `avgStepRate` INTEGER, `maxStepRate` INTEGER, `avgPace` INTEGER, `avgSpeed` REAL, `maxSpeed` REAL)",
    "CREATE TABLE IF NOT EXISTS `tb_sport_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` INTEGER, `mac` TEXT, `deviceId` TEXT, `startTime` INTEGER NOT NULL, `isLingerUpload` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `sportType` INTEGER, `exerciseTime` INTEGER, `dataType` INTEGER NOT NULL, `utcOffset` INTEGER NOT NULL, `dataArray` TEXT NOT NULL)",
    "CREATE TABLE IF NOT EXISTS `tb_sleep_report` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` INTEGER, `mac` TEXT, `deviceId` TEXT, `measure_date` INTEGER NOT NULL, `isLingerUpload` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, `startTime` INTEGER, `awakening_time` INTEGER, `awake_duration` INTEGER, `rem_duration` INTEGER, `deep_sleep_duration` INTEGER, `light_sleep_duration` INTEGER, `sleep_score` INTEGER)",
    "CREATE UNIQUE INDEX IF NOT EXISTS `index_tb_sleep_report_mac_deviceId_measure_date` ON `tb_sleep_report` (`mac`, `deviceId`, `measure_date`)",
    "CREATE INDEX IF NOT EXISTS `index_tb_sleep_report_isLingerUpload` ON `tb_sleep_report` (`isLingerUpload`)",
    "CREATE TABLE IF NOT EXISTS `tb_sleep_segment` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` INTEGER, `mac` TEXT, `deviceId` TEXT, `measure_date` INTEGER NOT NULL, `isLingerUpload` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, `reportId` INTEGER, `key` TEXT, `sleepStatus` INTEGER, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `duration` INTEGER NOT NULL, FOREIGN KEY(`reportId`) REFERENCES `tb_sleep_report`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )",
    "CREATE UNIQUE INDEX IF NOT EXISTS `index_tb_sleep_segment_mac_deviceId_measure_date_key` ON `tb_sleep_segment` (`mac`, `deviceId`, `measure_date`, `key`)",
    "CREATE INDEX IF NOT EXISTS `index_tb_sleep_segment_reportId` ON `tb_sleep_segment` (`reportId`)",
    "CREATE INDEX IF NOT EXISTS `index_tb_sleep_segment_isLingerUpload` ON `tb_sleep_segment` (`isLingerUpload`)"
)
