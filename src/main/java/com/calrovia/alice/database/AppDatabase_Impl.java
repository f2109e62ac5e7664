/*
 * Runs the app's Room database: it creates, drops and checks fourteen SQLite tables that hold
 * device records, device settings and timed health measurements, and it hands out fourteen DAO
 * objects that work on that database. When Room opens the file it calls createOpenHelper, whose
 * RoomOpenHelper delegate builds every table on a new file, checks each table's real shape against
 * the expected columns after a migration, and on each open stores the connection, starts change
 * tracking and tells the builder callbacks. The invalidation tracker watches the same fourteen
 * table names, so query observers hear of writes to any of them. Each DAO accessor builds its
 * instance once, under a lock on the database object, and caches it in a volatile field.
 */
package com.calrovia.alice.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.calrovia.alice.business.device.db.dao.DeviceDao;
import com.calrovia.alice.business.device.db.dao.DeviceDao_Impl;
import com.calrovia.alice.business.device.db.dao.DeviceSettingDao;
import com.calrovia.alice.business.device.db.dao.DeviceSettingDao_Impl;
import com.calrovia.alice.business.device.db.dao.ProductDao;
import com.calrovia.alice.business.device.db.dao.ProductDao_Impl;
import com.calrovia.alice.upload.db.dao.BloodOxygenDao;
import com.calrovia.alice.upload.db.dao.BloodOxygenDao_Impl;
import com.calrovia.alice.upload.db.dao.BodyActivityDao;
import com.calrovia.alice.upload.db.dao.BodyActivityDao_Impl;
import com.calrovia.alice.upload.db.dao.HeartRateDao;
import com.calrovia.alice.upload.db.dao.HeartRateDao_Impl;
import com.calrovia.alice.upload.db.dao.RestingHeartRateDao;
import com.calrovia.alice.upload.db.dao.RestingHeartRateDao_Impl;
import com.calrovia.alice.upload.db.dao.SleepReportDao;
import com.calrovia.alice.upload.db.dao.SleepReportDao_Impl;
import com.calrovia.alice.upload.db.dao.SleepSegmentDao;
import com.calrovia.alice.upload.db.dao.SleepSegmentDao_Impl;
import com.calrovia.alice.upload.db.dao.SportDataDao;
import com.calrovia.alice.upload.db.dao.SportDataDao_Impl;
import com.calrovia.alice.upload.db.dao.SportReportDao;
import com.calrovia.alice.upload.db.dao.SportReportDao_Impl;
import com.calrovia.alice.upload.db.dao.StandDao;
import com.calrovia.alice.upload.db.dao.StandDao_Impl;
import com.calrovia.alice.upload.db.dao.StepDataDao;
import com.calrovia.alice.upload.db.dao.StepDataDao_Impl;
import com.calrovia.alice.upload.db.dao.TemperatureDao;
import com.calrovia.alice.upload.db.dao.TemperatureDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Extends AppDatabase and supplies what the RoomDatabase base class asks for during setup: the
 * open helper, the invalidation tracker, the map of required type converters, the auto-migration
 * hooks and the DAO instances. Unchecked and deprecation warnings are turned off for the whole
 * class.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each volatile field below caches one DAO. It stays null until its accessor first runs, and
  // after that it keeps the one instance built for this database. Because the fields are volatile,
  // a thread that reads a non-null value outside the lock also sees a fully built object.
  public volatile DeviceDao _deviceDao;

  public volatile ProductDao _productDao;

  public volatile DeviceSettingDao _deviceSettingDao;

  public volatile HeartRateDao _heartRateDao;

  public volatile RestingHeartRateDao _restingHeartRateDao;

  public volatile StepDataDao _stepDataDao;

  public volatile StandDao _standDao;

  public volatile BloodOxygenDao _bloodOxygenDao;

  public volatile SleepReportDao _sleepReportDao;

  public volatile SleepSegmentDao _sleepSegmentDao;

  public volatile SportReportDao _sportReportDao;

  public volatile SportDataDao _sportDataDao;

  public volatile BodyActivityDao _bodyActivityDao;

  public volatile TemperatureDao _temperatureDao;

  // Room calls this once while the database is set up. The returned helper opens the file lazily,
  // and at that point the delegate's callbacks below run in the order the SQLite helper needs:
  // create or upgrade first, then open.
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate is built for schema version 4. The first hash passed to RoomOpenHelper must
    // equal the identity_hash that createAllTables writes into room_master_table. On open,
    // RoomOpenHelper compares the stored hash with these two strings and refuses a file whose hash
    // matches neither, so the hash literals have to change together.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      // Runs on an empty file, and also when a destructive fallback rebuilds the schema after
      // dropAllTables. It must create exactly the tables and columns that onValidateSchema
      // expects, or the next check of that table fails.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // device_info is keyed by a TEXT device_id rather than an autoincrement number. Inserting
        // a second row with the same device_id breaks the primary key unless the DAO's insert
        // chooses a conflict strategy. IF NOT EXISTS lets this statement run against a file that
        // already has the table without failing.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `device_info` (`device_id` TEXT NOT NULL, `mac` TEXT NOT NULL, `model` TEXT, `bind_days` INTEGER, `bind_time` INTEGER, `is_active` INTEGER NOT NULL, `create_time` INTEGER, `factory_activate_status` INTEGER, `hardware_version` TEXT, `picture` TEXT, `product_name` TEXT, `product_type` TEXT, `qrcode` TEXT, `sn` TEXT, `software_version` TEXT, `use_scene_type` INTEGER, `watch_flag` INTEGER NOT NULL, `communication_type` TEXT, `transfer_protocol` TEXT, PRIMARY KEY(`device_id`))");
        // product_info also uses a TEXT primary key. bluetooth_broadcast_name, model and
        // transfer_protocol are NOT NULL, so entity fields mapped to them may not be null when a
        // row is inserted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `product_info` (`id` TEXT NOT NULL, `bluetooth_broadcast_name` TEXT NOT NULL, `communication_type` TEXT, `max_user_quantity` INTEGER, `model` TEXT NOT NULL, `name` TEXT, `operation_guide` TEXT, `pic_url` TEXT, `product_type_code` TEXT, `random_code` INTEGER, `transfer_protocol` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // device_setting keeps one row per setting with mac, setting_class and content, all NOT
        // NULL. The AUTOINCREMENT id lets several rows share the same mac and setting_class, since
        // no unique constraint or index is declared on them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `device_setting` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `mac` TEXT NOT NULL, `setting_class` TEXT NOT NULL, `content` TEXT NOT NULL)");
        // This table and the ten after it begin with the same seven columns: id, user_id, mac,
        // device_id, measure_date, upload_flag and create_time. The last three are NOT NULL in
        // every one of them, while user_id, mac and device_id may be null. AUTOINCREMENT makes
        // SQLite keep a counter in sqlite_sequence so that deleted ids are not handed out again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `heart_rate` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` INTEGER, `mac` TEXT, `device_id` TEXT, `measure_date` INTEGER NOT NULL, `upload_flag` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, `quantity_of_heart_rate` INTEGER, `heart_rates` TEXT, `utc_offset` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `resting_heart_rate` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` INTEGER, `mac` TEXT, `device_id` TEXT, `measure_date` INTEGER NOT NULL, `upload_flag` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, `heart_rate` INTEGER)");
        // In step_data the column named exerciseTime is camel-cased, unlike the snake-cased
        // exercise_time in sport_report and sport_data. The validation map below uses the same
        // exact spelling, and that spelling has to be kept if either side changes.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `step_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` INTEGER, `mac` TEXT, `device_id` TEXT, `measure_date` INTEGER NOT NULL, `upload_flag` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, `type` INTEGER NOT NULL, `step` INTEGER NOT NULL, `calories` REAL NOT NULL, `exerciseTime` INTEGER NOT NULL, `distance` INTEGER NOT NULL)");
        // stand_data adds a NOT NULL day_time and a NOT NULL TEXT stand_detail after the shared
        // seven columns, so a row cannot be inserted without a detail string.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `stand_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` INTEGER, `mac` TEXT, `device_id` TEXT, `measure_date` INTEGER NOT NULL, `upload_flag` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, `day_time` INTEGER NOT NULL, `stand_detail` TEXT NOT NULL)");
        // In blood_oxygen every measurement column, utc_offset included, is nullable. In
        // heart_rate, sport_data and temperature, utc_offset is declared NOT NULL. The expected
        // column list for each table follows its own CREATE statement.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `blood_oxygen` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` INTEGER, `mac` TEXT, `device_id` TEXT, `measure_date` INTEGER NOT NULL, `upload_flag` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, `blood_oxygen` INTEGER, `max_spo` INTEGER, `min_spo` INTEGER, `heart_rate` INTEGER, `utc_offset` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sleep_report` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` INTEGER, `mac` TEXT, `device_id` TEXT, `measure_date` INTEGER NOT NULL, `upload_flag` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, `sleep_Time` INTEGER, `awakening_time` INTEGER, `awake_duration` INTEGER, `rem_duration` INTEGER, `deep_sleep_duration` INTEGER, `light_sleep_duration` INTEGER, `sleep_score` INTEGER)");
        // sleep_segment stores report_id as a nullable INTEGER, and start_time, end_time and
        // duration as NOT NULL. No foreign key ties report_id to sleep_report, so SQLite does not
        // check that the referenced report exists.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sleep_segment` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` INTEGER, `mac` TEXT, `device_id` TEXT, `measure_date` INTEGER NOT NULL, `upload_flag` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, `report_id` INTEGER, `key_index` TEXT, `sleep_status` INTEGER, `start_time` INTEGER NOT NULL, `end_time` INTEGER NOT NULL, `duration` INTEGER NOT NULL)");
        // sport_report is the widest table, with 23 columns. Its report_id is TEXT NOT NULL,
        // unlike the INTEGER report_id in sleep_segment. Every metric after end_time is nullable,
        // so a report may be stored with only its times and type.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sport_report` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` INTEGER, `mac` TEXT, `device_id` TEXT, `measure_date` INTEGER NOT NULL, `upload_flag` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, `report_id` TEXT NOT NULL, `exercise_type` INTEGER, `data_type` INTEGER NOT NULL, `start_time` INTEGER NOT NULL, `end_time` INTEGER NOT NULL, `step` INTEGER, `calories` REAL, `distance` INTEGER, `exercise_time` INTEGER, `avg_heart_rate` INTEGER, `max_heart_rate` INTEGER, `avg_step_rate` INTEGER, `max_step_rate` INTEGER, `avg_pace` INTEGER, `avg_speed` REAL, `max_speed` REAL)");
        // sport_data holds a NOT NULL TEXT data_array together with data_type and utc_offset. The
        // series itself is stored as one text value per row instead of as separate rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sport_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` INTEGER, `mac` TEXT, `device_id` TEXT, `measure_date` INTEGER NOT NULL, `upload_flag` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, `exercise_type` INTEGER, `exercise_time` INTEGER, `data_type` INTEGER NOT NULL, `utc_offset` INTEGER NOT NULL, `data_array` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `body_activity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` INTEGER, `mac` TEXT, `device_id` TEXT, `measure_date` INTEGER NOT NULL, `upload_flag` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, `type` INTEGER NOT NULL, `mid_strength_duration` INTEGER NOT NULL, `high_strength_duration` INTEGER NOT NULL)");
        // temperature keeps the number of samples in the nullable data_size and the samples
        // themselves in the nullable TEXT data_array. Nothing in the schema ties the two together.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `temperature` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` INTEGER, `mac` TEXT, `device_id` TEXT, `measure_date` INTEGER NOT NULL, `upload_flag` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, `temp_type` INTEGER NOT NULL, `data_size` INTEGER, `data_array` TEXT, `utc_offset` INTEGER NOT NULL)");
        // room_master_table holds the schema identity that RoomOpenHelper reads back on every
        // open. It is created here with the user tables so that a freshly built file can be
        // checked at once.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE writes one row with a fixed id. Running createAllTables again
        // therefore overwrites the stored hash instead of adding a second row, and the value
        // written must match the identity hash handed to RoomOpenHelper.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1fb8ef8cc4ad39c941b62e071c259cb4')");
      }

      // Used by Room's destructive fallback when no migration path covers a version change. It
      // removes all fourteen user tables, and createAllTables then builds them again, so all
      // stored rows are lost.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // IF EXISTS lets the drops run against a file where some tables were never created.
        // room_master_table is not dropped here, because createAllTables replaces its row
        // afterwards.
        _db.execSQL("DROP TABLE IF EXISTS `device_info`");
        _db.execSQL("DROP TABLE IF EXISTS `product_info`");
        _db.execSQL("DROP TABLE IF EXISTS `device_setting`");
        _db.execSQL("DROP TABLE IF EXISTS `heart_rate`");
        _db.execSQL("DROP TABLE IF EXISTS `resting_heart_rate`");
        _db.execSQL("DROP TABLE IF EXISTS `step_data`");
        _db.execSQL("DROP TABLE IF EXISTS `stand_data`");
        _db.execSQL("DROP TABLE IF EXISTS `blood_oxygen`");
        _db.execSQL("DROP TABLE IF EXISTS `sleep_report`");
        _db.execSQL("DROP TABLE IF EXISTS `sleep_segment`");
        _db.execSQL("DROP TABLE IF EXISTS `sport_report`");
        _db.execSQL("DROP TABLE IF EXISTS `sport_data`");
        _db.execSQL("DROP TABLE IF EXISTS `body_activity`");
        _db.execSQL("DROP TABLE IF EXISTS `temperature`");
        // mCallbacks is the base class's list of builder callbacks and is null when none were
        // added. They hear about the destructive migration only after every table has been
        // dropped.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a new database. Callbacks are told only once the tables
      // exist, so a callback can insert seed rows into them.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs each time a connection is opened, after any create or upgrade has finished.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored first because the base class's query and transaction paths work
        // through mDatabase, and the tracker and callbacks that follow may rely on it.
        mDatabase = _db;
        // Sets up the invalidation tracker on this connection before any callback runs. That way
        // writes made by onOpen callbacks are already tracked and can reach observers.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Called before migrations run. It removes the sync triggers Room keeps for FTS tables; none
      // of the tables created above is an FTS table.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The map's capacity equals the column count, here 19, which matches the 19 columns in the
        // device_info CREATE statement. The capacity is only a sizing hint, and the check depends
        // on the entries put into the map.
        final HashMap<String, TableInfo.Column> _columnsDeviceInfo = new HashMap<String, TableInfo.Column>(19);
        // Column arguments are name, type affinity, NOT NULL flag, position in the primary key (1
        // for the first key column, 0 for a column outside the key), expected default (none) and
        // where the definition came from. device_id is the only key column of device_info.
        _columnsDeviceInfo.put("device_id", new TableInfo.Column("device_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceInfo.put("mac", new TableInfo.Column("mac", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceInfo.put("model", new TableInfo.Column("model", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceInfo.put("bind_days", new TableInfo.Column("bind_days", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceInfo.put("bind_time", new TableInfo.Column("bind_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceInfo.put("is_active", new TableInfo.Column("is_active", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceInfo.put("create_time", new TableInfo.Column("create_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceInfo.put("factory_activate_status", new TableInfo.Column("factory_activate_status", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceInfo.put("hardware_version", new TableInfo.Column("hardware_version", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceInfo.put("picture", new TableInfo.Column("picture", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceInfo.put("product_name", new TableInfo.Column("product_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceInfo.put("product_type", new TableInfo.Column("product_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceInfo.put("qrcode", new TableInfo.Column("qrcode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceInfo.put("sn", new TableInfo.Column("sn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceInfo.put("software_version", new TableInfo.Column("software_version", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceInfo.put("use_scene_type", new TableInfo.Column("use_scene_type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceInfo.put("watch_flag", new TableInfo.Column("watch_flag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceInfo.put("communication_type", new TableInfo.Column("communication_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceInfo.put("transfer_protocol", new TableInfo.Column("transfer_protocol", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The sets of foreign keys and indices are empty because the CREATE statement declares
        // neither. A foreign key or index added to the table would have to be listed here as well,
        // or the comparison fails.
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeviceInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeviceInfo = new HashSet<TableInfo.Index>(0);
        // The expected description combines the table name with its columns, foreign keys and
        // indices. TableInfo.equals compares all of these against the description read from the
        // file.
        final TableInfo _infoDeviceInfo = new TableInfo("device_info", _columnsDeviceInfo, _foreignKeysDeviceInfo, _indicesDeviceInfo);
        final TableInfo _existingDeviceInfo = TableInfo.read(_db, "device_info");
        // For example, if a migration left device_info without watch_flag, the file reports 18
        // columns against the 19 expected. equals is false and the open fails with the device_info
        // message.
        if (!_infoDeviceInfo.equals(_existingDeviceInfo)) {
          // The message names the table and the entity class mapped to it, followed by both
          // descriptions. A failed open can then be traced to the exact difference in columns.
          return new RoomOpenHelper.ValidationResult(false, "device_info(com.calrovia.alice.business.device.db.entity.DeviceEntity).\n"
                  + " Expected:\n" + _infoDeviceInfo + "\n"
                  + " Found:\n" + _existingDeviceInfo);
        }
        // product_info expects 11 columns, with id as the single TEXT key column, and the same
        // three NOT NULL text columns as its CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsProductInfo = new HashMap<String, TableInfo.Column>(11);
        _columnsProductInfo.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductInfo.put("bluetooth_broadcast_name", new TableInfo.Column("bluetooth_broadcast_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductInfo.put("communication_type", new TableInfo.Column("communication_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductInfo.put("max_user_quantity", new TableInfo.Column("max_user_quantity", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductInfo.put("model", new TableInfo.Column("model", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductInfo.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductInfo.put("operation_guide", new TableInfo.Column("operation_guide", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductInfo.put("pic_url", new TableInfo.Column("pic_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductInfo.put("product_type_code", new TableInfo.Column("product_type_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductInfo.put("random_code", new TableInfo.Column("random_code", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductInfo.put("transfer_protocol", new TableInfo.Column("transfer_protocol", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysProductInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProductInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoProductInfo = new TableInfo("product_info", _columnsProductInfo, _foreignKeysProductInfo, _indicesProductInfo);
        final TableInfo _existingProductInfo = TableInfo.read(_db, "product_info");
        if (!_infoProductInfo.equals(_existingProductInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "product_info(com.calrovia.alice.business.device.db.entity.ProductEntity).\n"
                  + " Expected:\n" + _infoProductInfo + "\n"
                  + " Found:\n" + _existingProductInfo);
        }
        // device_setting expects 4 columns, every one NOT NULL, with the INTEGER id as the key.
        // The AUTOINCREMENT keyword is not part of this comparison.
        final HashMap<String, TableInfo.Column> _columnsDeviceSetting = new HashMap<String, TableInfo.Column>(4);
        _columnsDeviceSetting.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceSetting.put("mac", new TableInfo.Column("mac", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceSetting.put("setting_class", new TableInfo.Column("setting_class", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceSetting.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeviceSetting = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeviceSetting = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDeviceSetting = new TableInfo("device_setting", _columnsDeviceSetting, _foreignKeysDeviceSetting, _indicesDeviceSetting);
        final TableInfo _existingDeviceSetting = TableInfo.read(_db, "device_setting");
        if (!_infoDeviceSetting.equals(_existingDeviceSetting)) {
          return new RoomOpenHelper.ValidationResult(false, "device_setting(com.calrovia.alice.business.device.db.entity.DeviceSettingEntity).\n"
                  + " Expected:\n" + _infoDeviceSetting + "\n"
                  + " Found:\n" + _existingDeviceSetting);
        }
        // heart_rate expects 10 columns: the shared seven, then a nullable count, a nullable
        // heart_rates text and a NOT NULL utc_offset.
        final HashMap<String, TableInfo.Column> _columnsHeartRate = new HashMap<String, TableInfo.Column>(10);
        _columnsHeartRate.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHeartRate.put("user_id", new TableInfo.Column("user_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHeartRate.put("mac", new TableInfo.Column("mac", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHeartRate.put("device_id", new TableInfo.Column("device_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHeartRate.put("measure_date", new TableInfo.Column("measure_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHeartRate.put("upload_flag", new TableInfo.Column("upload_flag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHeartRate.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHeartRate.put("quantity_of_heart_rate", new TableInfo.Column("quantity_of_heart_rate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHeartRate.put("heart_rates", new TableInfo.Column("heart_rates", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // utc_offset is marked NOT NULL here to match the heart_rate CREATE statement. A migration
        // that adds it as a nullable column fails this check.
        _columnsHeartRate.put("utc_offset", new TableInfo.Column("utc_offset", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHeartRate = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHeartRate = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHeartRate = new TableInfo("heart_rate", _columnsHeartRate, _foreignKeysHeartRate, _indicesHeartRate);
        final TableInfo _existingHeartRate = TableInfo.read(_db, "heart_rate");
        if (!_infoHeartRate.equals(_existingHeartRate)) {
          return new RoomOpenHelper.ValidationResult(false, "heart_rate(com.calrovia.alice.upload.db.entity.HeartRateEntity).\n"
                  + " Expected:\n" + _infoHeartRate + "\n"
                  + " Found:\n" + _existingHeartRate);
        }
        // resting_heart_rate expects 8 columns: the shared seven plus one nullable heart_rate
        // value.
        final HashMap<String, TableInfo.Column> _columnsRestingHeartRate = new HashMap<String, TableInfo.Column>(8);
        _columnsRestingHeartRate.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRestingHeartRate.put("user_id", new TableInfo.Column("user_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRestingHeartRate.put("mac", new TableInfo.Column("mac", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRestingHeartRate.put("device_id", new TableInfo.Column("device_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRestingHeartRate.put("measure_date", new TableInfo.Column("measure_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRestingHeartRate.put("upload_flag", new TableInfo.Column("upload_flag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRestingHeartRate.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRestingHeartRate.put("heart_rate", new TableInfo.Column("heart_rate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRestingHeartRate = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRestingHeartRate = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRestingHeartRate = new TableInfo("resting_heart_rate", _columnsRestingHeartRate, _foreignKeysRestingHeartRate, _indicesRestingHeartRate);
        final TableInfo _existingRestingHeartRate = TableInfo.read(_db, "resting_heart_rate");
        if (!_infoRestingHeartRate.equals(_existingRestingHeartRate)) {
          return new RoomOpenHelper.ValidationResult(false, "resting_heart_rate(com.calrovia.alice.upload.db.entity.RestingHeartRateEntity).\n"
                  + " Expected:\n" + _infoRestingHeartRate + "\n"
                  + " Found:\n" + _existingRestingHeartRate);
        }
        // step_data expects 12 columns. step, calories, exerciseTime and distance are all NOT
        // NULL, and calories is the only REAL column.
        final HashMap<String, TableInfo.Column> _columnsStepData = new HashMap<String, TableInfo.Column>(12);
        _columnsStepData.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStepData.put("user_id", new TableInfo.Column("user_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStepData.put("mac", new TableInfo.Column("mac", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStepData.put("device_id", new TableInfo.Column("device_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStepData.put("measure_date", new TableInfo.Column("measure_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStepData.put("upload_flag", new TableInfo.Column("upload_flag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStepData.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStepData.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStepData.put("step", new TableInfo.Column("step", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStepData.put("calories", new TableInfo.Column("calories", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The key must be exactly exerciseTime, because TableInfo compares columns by their names
        // as read from the file. A column renamed to exercise_time by a migration would fail here.
        _columnsStepData.put("exerciseTime", new TableInfo.Column("exerciseTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStepData.put("distance", new TableInfo.Column("distance", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStepData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStepData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStepData = new TableInfo("step_data", _columnsStepData, _foreignKeysStepData, _indicesStepData);
        final TableInfo _existingStepData = TableInfo.read(_db, "step_data");
        if (!_infoStepData.equals(_existingStepData)) {
          return new RoomOpenHelper.ValidationResult(false, "step_data(com.calrovia.alice.upload.db.entity.StepDataEntity).\n"
                  + " Expected:\n" + _infoStepData + "\n"
                  + " Found:\n" + _existingStepData);
        }
        // stand_data expects 9 columns. day_time and stand_detail are both NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsStandData = new HashMap<String, TableInfo.Column>(9);
        _columnsStandData.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStandData.put("user_id", new TableInfo.Column("user_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStandData.put("mac", new TableInfo.Column("mac", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStandData.put("device_id", new TableInfo.Column("device_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStandData.put("measure_date", new TableInfo.Column("measure_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStandData.put("upload_flag", new TableInfo.Column("upload_flag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStandData.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStandData.put("day_time", new TableInfo.Column("day_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStandData.put("stand_detail", new TableInfo.Column("stand_detail", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStandData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStandData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStandData = new TableInfo("stand_data", _columnsStandData, _foreignKeysStandData, _indicesStandData);
        final TableInfo _existingStandData = TableInfo.read(_db, "stand_data");
        if (!_infoStandData.equals(_existingStandData)) {
          return new RoomOpenHelper.ValidationResult(false, "stand_data(com.calrovia.alice.upload.db.entity.StandEntity).\n"
                  + " Expected:\n" + _infoStandData + "\n"
                  + " Found:\n" + _existingStandData);
        }
        // blood_oxygen expects 12 columns. After the shared seven, each of the five measurement
        // columns is nullable.
        final HashMap<String, TableInfo.Column> _columnsBloodOxygen = new HashMap<String, TableInfo.Column>(12);
        _columnsBloodOxygen.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBloodOxygen.put("user_id", new TableInfo.Column("user_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBloodOxygen.put("mac", new TableInfo.Column("mac", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBloodOxygen.put("device_id", new TableInfo.Column("device_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBloodOxygen.put("measure_date", new TableInfo.Column("measure_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBloodOxygen.put("upload_flag", new TableInfo.Column("upload_flag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBloodOxygen.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBloodOxygen.put("blood_oxygen", new TableInfo.Column("blood_oxygen", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBloodOxygen.put("max_spo", new TableInfo.Column("max_spo", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBloodOxygen.put("min_spo", new TableInfo.Column("min_spo", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBloodOxygen.put("heart_rate", new TableInfo.Column("heart_rate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // NOT NULL is false here, which agrees with the blood_oxygen CREATE statement. Making
        // utc_offset NOT NULL in one place requires changing the other as well.
        _columnsBloodOxygen.put("utc_offset", new TableInfo.Column("utc_offset", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBloodOxygen = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBloodOxygen = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBloodOxygen = new TableInfo("blood_oxygen", _columnsBloodOxygen, _foreignKeysBloodOxygen, _indicesBloodOxygen);
        final TableInfo _existingBloodOxygen = TableInfo.read(_db, "blood_oxygen");
        if (!_infoBloodOxygen.equals(_existingBloodOxygen)) {
          return new RoomOpenHelper.ValidationResult(false, "blood_oxygen(com.calrovia.alice.upload.db.entity.BloodOxygenEntity).\n"
                  + " Expected:\n" + _infoBloodOxygen + "\n"
                  + " Found:\n" + _existingBloodOxygen);
        }
        // sleep_report expects 14 columns, and all seven report-specific values may be null.
        final HashMap<String, TableInfo.Column> _columnsSleepReport = new HashMap<String, TableInfo.Column>(14);
        _columnsSleepReport.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepReport.put("user_id", new TableInfo.Column("user_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepReport.put("mac", new TableInfo.Column("mac", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepReport.put("device_id", new TableInfo.Column("device_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepReport.put("measure_date", new TableInfo.Column("measure_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepReport.put("upload_flag", new TableInfo.Column("upload_flag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepReport.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The column name sleep_Time has a capital T, and the comparison uses it exactly as
        // written in the CREATE statement.
        _columnsSleepReport.put("sleep_Time", new TableInfo.Column("sleep_Time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepReport.put("awakening_time", new TableInfo.Column("awakening_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepReport.put("awake_duration", new TableInfo.Column("awake_duration", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepReport.put("rem_duration", new TableInfo.Column("rem_duration", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepReport.put("deep_sleep_duration", new TableInfo.Column("deep_sleep_duration", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepReport.put("light_sleep_duration", new TableInfo.Column("light_sleep_duration", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepReport.put("sleep_score", new TableInfo.Column("sleep_score", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSleepReport = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSleepReport = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSleepReport = new TableInfo("sleep_report", _columnsSleepReport, _foreignKeysSleepReport, _indicesSleepReport);
        final TableInfo _existingSleepReport = TableInfo.read(_db, "sleep_report");
        if (!_infoSleepReport.equals(_existingSleepReport)) {
          return new RoomOpenHelper.ValidationResult(false, "sleep_report(com.calrovia.alice.upload.db.entity.SleepReportEntity).\n"
                  + " Expected:\n" + _infoSleepReport + "\n"
                  + " Found:\n" + _existingSleepReport);
        }
        // sleep_segment expects 13 columns, ending with the three NOT NULL timing columns
        // start_time, end_time and duration.
        final HashMap<String, TableInfo.Column> _columnsSleepSegment = new HashMap<String, TableInfo.Column>(13);
        _columnsSleepSegment.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepSegment.put("user_id", new TableInfo.Column("user_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepSegment.put("mac", new TableInfo.Column("mac", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepSegment.put("device_id", new TableInfo.Column("device_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepSegment.put("measure_date", new TableInfo.Column("measure_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepSegment.put("upload_flag", new TableInfo.Column("upload_flag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepSegment.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // report_id is a nullable INTEGER in this table, while sport_report stores report_id as
        // NOT NULL TEXT. Each check follows its own table's definition.
        _columnsSleepSegment.put("report_id", new TableInfo.Column("report_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepSegment.put("key_index", new TableInfo.Column("key_index", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepSegment.put("sleep_status", new TableInfo.Column("sleep_status", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepSegment.put("start_time", new TableInfo.Column("start_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepSegment.put("end_time", new TableInfo.Column("end_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepSegment.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSleepSegment = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSleepSegment = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSleepSegment = new TableInfo("sleep_segment", _columnsSleepSegment, _foreignKeysSleepSegment, _indicesSleepSegment);
        final TableInfo _existingSleepSegment = TableInfo.read(_db, "sleep_segment");
        if (!_infoSleepSegment.equals(_existingSleepSegment)) {
          return new RoomOpenHelper.ValidationResult(false, "sleep_segment(com.calrovia.alice.upload.db.entity.SleepSegmentEntity).\n"
                  + " Expected:\n" + _infoSleepSegment + "\n"
                  + " Found:\n" + _existingSleepSegment);
        }
        // sport_report expects 23 columns, the largest set here. Beyond the shared seven, only
        // report_id, data_type, start_time and end_time are NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsSportReport = new HashMap<String, TableInfo.Column>(23);
        _columnsSportReport.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportReport.put("user_id", new TableInfo.Column("user_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportReport.put("mac", new TableInfo.Column("mac", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportReport.put("device_id", new TableInfo.Column("device_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportReport.put("measure_date", new TableInfo.Column("measure_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportReport.put("upload_flag", new TableInfo.Column("upload_flag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportReport.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // report_id is TEXT and NOT NULL, the one text key-like column in this table that must
        // always be filled.
        _columnsSportReport.put("report_id", new TableInfo.Column("report_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportReport.put("exercise_type", new TableInfo.Column("exercise_type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportReport.put("data_type", new TableInfo.Column("data_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportReport.put("start_time", new TableInfo.Column("start_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportReport.put("end_time", new TableInfo.Column("end_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportReport.put("step", new TableInfo.Column("step", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportReport.put("calories", new TableInfo.Column("calories", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportReport.put("distance", new TableInfo.Column("distance", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportReport.put("exercise_time", new TableInfo.Column("exercise_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportReport.put("avg_heart_rate", new TableInfo.Column("avg_heart_rate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportReport.put("max_heart_rate", new TableInfo.Column("max_heart_rate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportReport.put("avg_step_rate", new TableInfo.Column("avg_step_rate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportReport.put("max_step_rate", new TableInfo.Column("max_step_rate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportReport.put("avg_pace", new TableInfo.Column("avg_pace", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportReport.put("avg_speed", new TableInfo.Column("avg_speed", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportReport.put("max_speed", new TableInfo.Column("max_speed", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSportReport = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSportReport = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSportReport = new TableInfo("sport_report", _columnsSportReport, _foreignKeysSportReport, _indicesSportReport);
        final TableInfo _existingSportReport = TableInfo.read(_db, "sport_report");
        if (!_infoSportReport.equals(_existingSportReport)) {
          return new RoomOpenHelper.ValidationResult(false, "sport_report(com.calrovia.alice.upload.db.entity.SportReportEntity).\n"
                  + " Expected:\n" + _infoSportReport + "\n"
                  + " Found:\n" + _existingSportReport);
        }
        // sport_data expects 12 columns. exercise_type and exercise_time are nullable, while
        // data_type, utc_offset and data_array are NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsSportData = new HashMap<String, TableInfo.Column>(12);
        _columnsSportData.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportData.put("user_id", new TableInfo.Column("user_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportData.put("mac", new TableInfo.Column("mac", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportData.put("device_id", new TableInfo.Column("device_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportData.put("measure_date", new TableInfo.Column("measure_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportData.put("upload_flag", new TableInfo.Column("upload_flag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportData.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportData.put("exercise_type", new TableInfo.Column("exercise_type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportData.put("exercise_time", new TableInfo.Column("exercise_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportData.put("data_type", new TableInfo.Column("data_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportData.put("utc_offset", new TableInfo.Column("utc_offset", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportData.put("data_array", new TableInfo.Column("data_array", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSportData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSportData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSportData = new TableInfo("sport_data", _columnsSportData, _foreignKeysSportData, _indicesSportData);
        final TableInfo _existingSportData = TableInfo.read(_db, "sport_data");
        if (!_infoSportData.equals(_existingSportData)) {
          return new RoomOpenHelper.ValidationResult(false, "sport_data(com.calrovia.alice.upload.db.entity.SportDataEntity).\n"
                  + " Expected:\n" + _infoSportData + "\n"
                  + " Found:\n" + _existingSportData);
        }
        // body_activity expects 10 columns. type and the two strength durations are NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsBodyActivity = new HashMap<String, TableInfo.Column>(10);
        _columnsBodyActivity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBodyActivity.put("user_id", new TableInfo.Column("user_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBodyActivity.put("mac", new TableInfo.Column("mac", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBodyActivity.put("device_id", new TableInfo.Column("device_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBodyActivity.put("measure_date", new TableInfo.Column("measure_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBodyActivity.put("upload_flag", new TableInfo.Column("upload_flag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBodyActivity.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBodyActivity.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBodyActivity.put("mid_strength_duration", new TableInfo.Column("mid_strength_duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBodyActivity.put("high_strength_duration", new TableInfo.Column("high_strength_duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBodyActivity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBodyActivity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBodyActivity = new TableInfo("body_activity", _columnsBodyActivity, _foreignKeysBodyActivity, _indicesBodyActivity);
        final TableInfo _existingBodyActivity = TableInfo.read(_db, "body_activity");
        if (!_infoBodyActivity.equals(_existingBodyActivity)) {
          return new RoomOpenHelper.ValidationResult(false, "body_activity(com.calrovia.alice.upload.db.entity.BodyActivityEntity).\n"
                  + " Expected:\n" + _infoBodyActivity + "\n"
                  + " Found:\n" + _existingBodyActivity);
        }
        // temperature expects 11 columns. temp_type and utc_offset are NOT NULL; data_size and
        // data_array are nullable.
        final HashMap<String, TableInfo.Column> _columnsTemperature = new HashMap<String, TableInfo.Column>(11);
        _columnsTemperature.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemperature.put("user_id", new TableInfo.Column("user_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemperature.put("mac", new TableInfo.Column("mac", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemperature.put("device_id", new TableInfo.Column("device_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemperature.put("measure_date", new TableInfo.Column("measure_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemperature.put("upload_flag", new TableInfo.Column("upload_flag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemperature.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemperature.put("temp_type", new TableInfo.Column("temp_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemperature.put("data_size", new TableInfo.Column("data_size", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemperature.put("data_array", new TableInfo.Column("data_array", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemperature.put("utc_offset", new TableInfo.Column("utc_offset", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTemperature = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTemperature = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTemperature = new TableInfo("temperature", _columnsTemperature, _foreignKeysTemperature, _indicesTemperature);
        final TableInfo _existingTemperature = TableInfo.read(_db, "temperature");
        if (!_infoTemperature.equals(_existingTemperature)) {
          return new RoomOpenHelper.ValidationResult(false, "temperature(com.calrovia.alice.upload.db.entity.TemperatureEntity).\n"
                  + " Expected:\n" + _infoTemperature + "\n"
                  + " Found:\n" + _existingTemperature);
        }
        // Reached only when all fourteen tables matched, because each mismatch above returns
        // early.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // No work is needed after migrations here. The checks of onValidateSchema have already run
      // by the time this is called.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "1fb8ef8cc4ad39c941b62e071c259cb4", "0846acc69872762f1d2c45f8e77ee3c0");
    // The open helper takes the file name from Room's configuration and uses the RoomOpenHelper
    // callback built above, so every create, upgrade and open goes through the delegate.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration builds the real helper. A different factory changes the
    // SQLite layer underneath, while the delegate's create, validate and open logic stays the
    // same.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Room calls this during setup to build the tracker that reports table changes to queries and
  // observers.
  @Override
  public InvalidationTracker createInvalidationTracker() {
    // No FTS tables are declared, so there are no shadow tables to map onto their content tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    // No database views are declared, so no view has to be mapped to the tables it reads.
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The listed names must match the created tables exactly. A table that is created but left out
    // here would never notify observers of its changes. The tracker gives each table an id by its
    // position in this list.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "device_info","product_info","device_setting","heart_rate","resting_heart_rate","step_data","stand_data","blood_oxygen","sleep_report","sleep_segment","sport_report","sport_data","body_activity","temperature");
  }

  // Room reads this map during setup. For each DAO it checks that every converter class the DAO
  // requires has an instance given to the builder, and setup fails if one is missing.
  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each entry asks the DAO implementation for its own list of required converters, so adding a
    // DAO means adding a matching entry here.
    _typeConvertersMap.put(DeviceDao.class, DeviceDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ProductDao.class, ProductDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DeviceSettingDao.class, DeviceSettingDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(HeartRateDao.class, HeartRateDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RestingHeartRateDao.class, RestingHeartRateDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(StepDataDao.class, StepDataDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(StandDao.class, StandDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(BloodOxygenDao.class, BloodOxygenDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SleepReportDao.class, SleepReportDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SleepSegmentDao.class, SleepSegmentDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SportReportDao.class, SportReportDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SportDataDao.class, SportDataDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(BodyActivityDao.class, BodyActivityDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TemperatureDao.class, TemperatureDao_Impl.getRequiredConverters());
    // The map holds fourteen entries, one per DAO accessor below.
    return _typeConvertersMap;
  }

  // The set is empty, so Room needs no auto-migration spec instances from the builder.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Returns an empty list. Any move to schema version 4 from an older file has to come from
  // migrations in the configuration or from the destructive fallback.
  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  // Builds the DAO on first use and returns the cached instance after that, so every caller shares
  // one DeviceDao_Impl for this database.
  @Override
  public DeviceDao deviceDao() {
    // This quick path reads the volatile field without locking. Once the DAO exists, later calls
    // return it without synchronization.
    if (_deviceDao != null) {
      return _deviceDao;
    } else {
      // The lock is this database object, which all fourteen accessors share. Two threads building
      // different DAOs at the same moment therefore wait for each other.
      synchronized(this) {
        // The second check stops a duplicate build. If two threads both saw null above, the first
        // to take the lock creates the instance, and the second finds it set here and returns that
        // same object.
        if(_deviceDao == null) {
          _deviceDao = new DeviceDao_Impl(this);
        }
        // The field is read inside the lock, so this returns the instance built here or the one a
        // racing thread stored first.
        return _deviceDao;
      }
    }
  }

  // Same lazy, locked creation as deviceDao, backed by _productDao.
  @Override
  public ProductDao productDao() {
    if (_productDao != null) {
      return _productDao;
    } else {
      synchronized(this) {
        if(_productDao == null) {
          _productDao = new ProductDao_Impl(this);
        }
        return _productDao;
      }
    }
  }

  // Same pattern, creating a single DeviceSettingDao_Impl bound to this database.
  @Override
  public DeviceSettingDao deviceSettingDao() {
    if (_deviceSettingDao != null) {
      return _deviceSettingDao;
    } else {
      synchronized(this) {
        if(_deviceSettingDao == null) {
          _deviceSettingDao = new DeviceSettingDao_Impl(this);
        }
        return _deviceSettingDao;
      }
    }
  }

  // Same pattern for _heartRateDao. After the first call, the lock is taken only while the field
  // is still null.
  @Override
  public HeartRateDao heartRateDao() {
    if (_heartRateDao != null) {
      return _heartRateDao;
    } else {
      synchronized(this) {
        if(_heartRateDao == null) {
          _heartRateDao = new HeartRateDao_Impl(this);
        }
        return _heartRateDao;
      }
    }
  }

  // Same pattern for _restingHeartRateDao.
  @Override
  public RestingHeartRateDao restingHeartRateDao() {
    if (_restingHeartRateDao != null) {
      return _restingHeartRateDao;
    } else {
      synchronized(this) {
        if(_restingHeartRateDao == null) {
          _restingHeartRateDao = new RestingHeartRateDao_Impl(this);
        }
        return _restingHeartRateDao;
      }
    }
  }

  // This accessor is named stepDao but caches its object in _stepDataDao. A change to the field
  // has to keep the two checks and the assignment in step.
  @Override
  public StepDataDao stepDao() {
    if (_stepDataDao != null) {
      return _stepDataDao;
    } else {
      synchronized(this) {
        if(_stepDataDao == null) {
          _stepDataDao = new StepDataDao_Impl(this);
        }
        return _stepDataDao;
      }
    }
  }

  // Same pattern for _standDao.
  @Override
  public StandDao standDao() {
    if (_standDao != null) {
      return _standDao;
    } else {
      synchronized(this) {
        if(_standDao == null) {
          _standDao = new StandDao_Impl(this);
        }
        return _standDao;
      }
    }
  }

  // Same pattern for _bloodOxygenDao.
  @Override
  public BloodOxygenDao bloodOxygenDao() {
    if (_bloodOxygenDao != null) {
      return _bloodOxygenDao;
    } else {
      synchronized(this) {
        if(_bloodOxygenDao == null) {
          _bloodOxygenDao = new BloodOxygenDao_Impl(this);
        }
        return _bloodOxygenDao;
      }
    }
  }

  // Same pattern for _sleepReportDao.
  @Override
  public SleepReportDao sleepReportDao() {
    if (_sleepReportDao != null) {
      return _sleepReportDao;
    } else {
      synchronized(this) {
        if(_sleepReportDao == null) {
          _sleepReportDao = new SleepReportDao_Impl(this);
        }
        return _sleepReportDao;
      }
    }
  }

  // Same pattern for _sleepSegmentDao.
  @Override
  public SleepSegmentDao sleepSegmentDao() {
    if (_sleepSegmentDao != null) {
      return _sleepSegmentDao;
    } else {
      synchronized(this) {
        if(_sleepSegmentDao == null) {
          _sleepSegmentDao = new SleepSegmentDao_Impl(this);
        }
        return _sleepSegmentDao;
      }
    }
  }

  // Same pattern for _sportReportDao.
  @Override
  public SportReportDao sportReportDao() {
    if (_sportReportDao != null) {
      return _sportReportDao;
    } else {
      synchronized(this) {
        if(_sportReportDao == null) {
          _sportReportDao = new SportReportDao_Impl(this);
        }
        return _sportReportDao;
      }
    }
  }

  // Same pattern for _sportDataDao.
  @Override
  public SportDataDao sportDataDao() {
    if (_sportDataDao != null) {
      return _sportDataDao;
    } else {
      synchronized(this) {
        if(_sportDataDao == null) {
          _sportDataDao = new SportDataDao_Impl(this);
        }
        return _sportDataDao;
      }
    }
  }

  // Same pattern for _bodyActivityDao.
  @Override
  public BodyActivityDao bodyActivityDao() {
    if (_bodyActivityDao != null) {
      return _bodyActivityDao;
    } else {
      synchronized(this) {
        if(_bodyActivityDao == null) {
          _bodyActivityDao = new BodyActivityDao_Impl(this);
        }
        return _bodyActivityDao;
      }
    }
  }

  // This accessor is named tempDao and caches a TemperatureDao_Impl in _temperatureDao, using the
  // same lock on this database as the other thirteen accessors.
  @Override
  public TemperatureDao tempDao() {
    if (_temperatureDao != null) {
      return _temperatureDao;
    } else {
      synchronized(this) {
        if(_temperatureDao == null) {
          _temperatureDao = new TemperatureDao_Impl(this);
        }
        return _temperatureDao;
      }
    }
  }
}
