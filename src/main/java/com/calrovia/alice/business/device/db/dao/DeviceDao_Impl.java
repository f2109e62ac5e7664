/*
 * Stores and reads device rows in the device_info table of a Room database, offering
 * coroutine-based insert, delete, list and lookup-by-mac calls plus an observable list. Writes go
 * through two statement adapters built once in the constructor: the insertion adapter binds all
 * nineteen columns in a fixed order, and the deletion adapter binds only device_id. All three
 * reads share the same cursor-to-entity mapping, which turns 0/1 integers back into booleans and
 * turns transfer_protocol text back into a DeviceProtocol through the shared Converters instance.
 * The column list in the insert SQL, the bind indices and the DeviceEntity constructor arguments
 * must stay aligned.
 */
package com.calrovia.alice.business.device.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.calrovia.alice.business.device.api.model.DeviceProtocol;
import com.calrovia.alice.business.device.db.entity.DeviceEntity;
import com.calrovia.alice.database.enums.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Silences unchecked warnings that come from declaring the adapter fields with raw types while
 * assigning typed adapters to them.
 */
@SuppressWarnings({
  "unchecked",
  "deprecation"
})
public final class DeviceDao_Impl implements DeviceDao {
  // Every statement runs against this database. It also provides the transactions used by insert
  // and delete, and the invalidation tracker that drives liveAll.
  public final RoomDatabase __db;

  // Reused for every insert call. Its INSERT OR REPLACE statement overwrites a row that conflicts
  // on a unique or primary key instead of failing, so re-inserting a stored device replaces all of
  // its columns.
  public final EntityInsertionAdapter __insertionAdapterOfDeviceEntity;

  // Only the delete direction is used here. It matches rows by device_id alone, so every other
  // field of the passed entity is ignored.
  public final EntityDeletionOrUpdateAdapter __deletionAdapterOfDeviceEntity;

  // One converter instance, shared by the insert binder and all three readers, maps DeviceProtocol
  // values to and from text.
  public final Converters __converters = new Converters();

  // Builds both adapters once, so each later insert or delete call reuses them instead of creating
  // new adapter objects.
  public DeviceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDeviceEntity = new EntityInsertionAdapter<DeviceEntity>(__db) {
      @Override
      public String createQuery() {
        // Placeholder positions 1 to 19 follow the column order listed here, and bind must use the
        // same indices. For example, is_active is position 6 and transfer_protocol is position 19.
        return "INSERT OR REPLACE INTO `device_info` (`device_id`,`mac`,`model`,`bind_days`,`bind_time`,`is_active`,`create_time`,`factory_activate_status`,`hardware_version`,`picture`,`product_name`,`product_type`,`qrcode`,`sn`,`software_version`,`use_scene_type`,`watch_flag`,`communication_type`,`transfer_protocol`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceEntity value) {
        // device_id and mac are bound directly with no null branch, unlike the nullable columns
        // that follow, so entities reaching this binder are expected to carry both.
        stmt.bindString(1, value.getDeviceId());
        stmt.bindString(2, value.getMac());
        // Each nullable string or wrapper field is written as SQL NULL when absent, so the readers
        // can tell a missing value apart from 0 or an empty string.
        if (value.getModel() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getModel());
        }
        if (value.getBindDays() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getBindDays());
        }
        if (value.getBindTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getBindTime());
        }
        final int _tmp;
        // Booleans are stored as integers: true becomes 1 and false becomes 0. The readers treat
        // any non-zero value as true.
        _tmp = value.isActive() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        if (value.getCreateTime() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getCreateTime());
        }
        if (value.getFactoryActivateStatus() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getFactoryActivateStatus());
        }
        if (value.getHardwareVersion() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getHardwareVersion());
        }
        if (value.getPicture() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPicture());
        }
        if (value.getProductName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getProductName());
        }
        if (value.getProductType() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getProductType());
        }
        if (value.getQrcode() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getQrcode());
        }
        if (value.getSn() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getSn());
        }
        if (value.getSoftwareVersion() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getSoftwareVersion());
        }
        if (value.getUseSceneType() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getUseSceneType());
        }
        final int _tmp_1;
        // watch_flag uses the same 1/0 encoding as is_active.
        _tmp_1 = value.getWatchFlag() ? 1 : 0;
        stmt.bindLong(17, _tmp_1);
        if (value.getCommunicationType() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getCommunicationType());
        }
        final String _tmp_2;
        // The protocol enum is first turned into text by the converter. If the converter yields
        // null, the column gets NULL; on read, a NULL column is passed to parseDeviceProtocol as
        // null.
        _tmp_2 = __converters.formatDeviceProtocol(value.getTransferProtocol());
        if (_tmp_2 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, _tmp_2);
        }
      }
    };
    // The same adapter type can also serve updates, but only its delete statement is defined here.
    this.__deletionAdapterOfDeviceEntity = new EntityDeletionOrUpdateAdapter<DeviceEntity>(__db) {
      @Override
      public String createQuery() {
        // Removes every row whose device_id equals the entity's. If no row matches, nothing
        // changes and SQL raises no error.
        return "DELETE FROM `device_info` WHERE `device_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceEntity value) {
        // Only the key is bound, so an entity whose other fields are stale still deletes the
        // stored row.
        stmt.bindString(1, value.getDeviceId());
      }
    };
  }

  // Suspends until the whole list has been written in one transaction. Either every row is stored
  // or, if any insert throws, the transaction ends without the success mark and the batch is
  // rolled back. An empty list commits an empty transaction.
  @Override
  public Object insert(final List<DeviceEntity> device,
      Continuation<? super Unit> continuation) {
    // The true flag makes Room run the callable on its transaction dispatcher, so the write stays
    // off the calling thread.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfDeviceEntity.insert(device);
          // The transaction is marked successful only after every row has been inserted; an
          // exception before this line leaves the mark unset.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // Runs even on failure. It commits when the success mark is set and rolls back
          // otherwise; without it the transaction would stay open.
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Follows the same single-transaction pattern as insert, but for one entity. handle returns the
  // affected row count, which this method discards, so callers cannot tell whether a row existed.
  @Override
  public Object delete(final DeviceEntity device, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Binds the entity's device_id into the delete statement and executes it.
          __deletionAdapterOfDeviceEntity.handle(device);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Reads every row with no ORDER BY, so list order is whatever SQLite returns. An empty table
  // yields an empty list, not null.
  @Override
  public Object listAll(Continuation<? super List<DeviceEntity>> continuation) {
    final String _sql = "SELECT * FROM device_info";
    // A pooled query object with zero bind arguments. It must be released exactly once, which the
    // finally block does after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Handed to execute so that cancelling the calling coroutine can also cancel the running
    // query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means this is a plain read that does not need to run inside a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<DeviceEntity>>() {
      @Override
      public List<DeviceEntity> call() throws Exception {
        // The cursor is not copied and stays open until the finally block below.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once, before the loop. A missing column throws
          // here rather than partway through a row, and the column order of SELECT * does not
          // matter.
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
          final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
          final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
          final int _cursorIndexOfBindDays = CursorUtil.getColumnIndexOrThrow(_cursor, "bind_days");
          final int _cursorIndexOfBindTime = CursorUtil.getColumnIndexOrThrow(_cursor, "bind_time");
          final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
          final int _cursorIndexOfFactoryActivateStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "factory_activate_status");
          final int _cursorIndexOfHardwareVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "hardware_version");
          final int _cursorIndexOfPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "picture");
          final int _cursorIndexOfProductName = CursorUtil.getColumnIndexOrThrow(_cursor, "product_name");
          final int _cursorIndexOfProductType = CursorUtil.getColumnIndexOrThrow(_cursor, "product_type");
          final int _cursorIndexOfQrcode = CursorUtil.getColumnIndexOrThrow(_cursor, "qrcode");
          final int _cursorIndexOfSn = CursorUtil.getColumnIndexOrThrow(_cursor, "sn");
          final int _cursorIndexOfSoftwareVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "software_version");
          final int _cursorIndexOfUseSceneType = CursorUtil.getColumnIndexOrThrow(_cursor, "use_scene_type");
          final int _cursorIndexOfWatchFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "watch_flag");
          final int _cursorIndexOfCommunicationType = CursorUtil.getColumnIndexOrThrow(_cursor, "communication_type");
          final int _cursorIndexOfTransferProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "transfer_protocol");
          // The list is pre-sized to the row count; for example, a table holding 3 devices
          // allocates capacity 3, and no regrowth happens during the loop.
          final List<DeviceEntity> _result = new ArrayList<DeviceEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DeviceEntity _item;
            final String _tmpDeviceId;
            // device_id and mac are read without isNull checks and passed straight into the
            // entity.
            _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
            final String _tmpMac;
            _tmpMac = _cursor.getString(_cursorIndexOfMac);
            final String _tmpModel;
            if (_cursor.isNull(_cursorIndexOfModel)) {
              _tmpModel = null;
            } else {
              _tmpModel = _cursor.getString(_cursorIndexOfModel);
            }
            final Integer _tmpBindDays;
            if (_cursor.isNull(_cursorIndexOfBindDays)) {
              _tmpBindDays = null;
            } else {
              _tmpBindDays = _cursor.getInt(_cursorIndexOfBindDays);
            }
            final Long _tmpBindTime;
            if (_cursor.isNull(_cursorIndexOfBindTime)) {
              _tmpBindTime = null;
            } else {
              _tmpBindTime = _cursor.getLong(_cursorIndexOfBindTime);
            }
            final boolean _tmpIsActive;
            final int _tmp;
            // Any non-zero stored value maps to true; for example, 1 and 2 both give true, and
            // only 0 gives false.
            _tmp = _cursor.getInt(_cursorIndexOfIsActive);
            _tmpIsActive = _tmp != 0;
            final Long _tmpCreateTime;
            if (_cursor.isNull(_cursorIndexOfCreateTime)) {
              _tmpCreateTime = null;
            } else {
              _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            }
            final Integer _tmpFactoryActivateStatus;
            if (_cursor.isNull(_cursorIndexOfFactoryActivateStatus)) {
              _tmpFactoryActivateStatus = null;
            } else {
              _tmpFactoryActivateStatus = _cursor.getInt(_cursorIndexOfFactoryActivateStatus);
            }
            final String _tmpHardwareVersion;
            if (_cursor.isNull(_cursorIndexOfHardwareVersion)) {
              _tmpHardwareVersion = null;
            } else {
              _tmpHardwareVersion = _cursor.getString(_cursorIndexOfHardwareVersion);
            }
            final String _tmpPicture;
            if (_cursor.isNull(_cursorIndexOfPicture)) {
              _tmpPicture = null;
            } else {
              _tmpPicture = _cursor.getString(_cursorIndexOfPicture);
            }
            final String _tmpProductName;
            if (_cursor.isNull(_cursorIndexOfProductName)) {
              _tmpProductName = null;
            } else {
              _tmpProductName = _cursor.getString(_cursorIndexOfProductName);
            }
            final String _tmpProductType;
            if (_cursor.isNull(_cursorIndexOfProductType)) {
              _tmpProductType = null;
            } else {
              _tmpProductType = _cursor.getString(_cursorIndexOfProductType);
            }
            final String _tmpQrcode;
            if (_cursor.isNull(_cursorIndexOfQrcode)) {
              _tmpQrcode = null;
            } else {
              _tmpQrcode = _cursor.getString(_cursorIndexOfQrcode);
            }
            final String _tmpSn;
            if (_cursor.isNull(_cursorIndexOfSn)) {
              _tmpSn = null;
            } else {
              _tmpSn = _cursor.getString(_cursorIndexOfSn);
            }
            final String _tmpSoftwareVersion;
            if (_cursor.isNull(_cursorIndexOfSoftwareVersion)) {
              _tmpSoftwareVersion = null;
            } else {
              _tmpSoftwareVersion = _cursor.getString(_cursorIndexOfSoftwareVersion);
            }
            final Integer _tmpUseSceneType;
            if (_cursor.isNull(_cursorIndexOfUseSceneType)) {
              _tmpUseSceneType = null;
            } else {
              _tmpUseSceneType = _cursor.getInt(_cursorIndexOfUseSceneType);
            }
            final boolean _tmpWatchFlag;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfWatchFlag);
            _tmpWatchFlag = _tmp_1 != 0;
            final String _tmpCommunicationType;
            if (_cursor.isNull(_cursorIndexOfCommunicationType)) {
              _tmpCommunicationType = null;
            } else {
              _tmpCommunicationType = _cursor.getString(_cursorIndexOfCommunicationType);
            }
            final DeviceProtocol _tmpTransferProtocol;
            final String _tmp_2;
            // The protocol text is read as nullable and is always passed to parseDeviceProtocol,
            // even when NULL, so the converter decides what a missing protocol becomes.
            if (_cursor.isNull(_cursorIndexOfTransferProtocol)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfTransferProtocol);
            }
            _tmpTransferProtocol = __converters.parseDeviceProtocol(_tmp_2);
            // Constructor arguments follow the insert column order. Adding a column means changing
            // this call, the insert SQL and bind together.
            _item = new DeviceEntity(_tmpDeviceId,_tmpMac,_tmpModel,_tmpBindDays,_tmpBindTime,_tmpIsActive,_tmpCreateTime,_tmpFactoryActivateStatus,_tmpHardwareVersion,_tmpPicture,_tmpProductName,_tmpProductType,_tmpQrcode,_tmpSn,_tmpSoftwareVersion,_tmpUseSceneType,_tmpWatchFlag,_tmpCommunicationType,_tmpTransferProtocol);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed before the statement returns to the pool; both steps run even if
          // the mapping throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns a LiveData that re-runs the query whenever a write through this database, such as
  // insert or delete above, invalidates device_info while the LiveData has active observers.
  // Unlike listAll, this is not a suspend call: calling it runs no query, and the rows are read
  // when the result is observed.
  @Override
  public LiveData<List<DeviceEntity>> liveAll() {
    final String _sql = "SELECT * FROM device_info";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table array names which tables trigger a refresh when changed. false means each run is
    // not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"device_info"}, false, new Callable<List<DeviceEntity>>() {
      @Override
      public List<DeviceEntity> call() throws Exception {
        // The same statement is reused on every refresh, so only the cursor is closed per run.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
          final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
          final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
          final int _cursorIndexOfBindDays = CursorUtil.getColumnIndexOrThrow(_cursor, "bind_days");
          final int _cursorIndexOfBindTime = CursorUtil.getColumnIndexOrThrow(_cursor, "bind_time");
          final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
          final int _cursorIndexOfFactoryActivateStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "factory_activate_status");
          final int _cursorIndexOfHardwareVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "hardware_version");
          final int _cursorIndexOfPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "picture");
          final int _cursorIndexOfProductName = CursorUtil.getColumnIndexOrThrow(_cursor, "product_name");
          final int _cursorIndexOfProductType = CursorUtil.getColumnIndexOrThrow(_cursor, "product_type");
          final int _cursorIndexOfQrcode = CursorUtil.getColumnIndexOrThrow(_cursor, "qrcode");
          final int _cursorIndexOfSn = CursorUtil.getColumnIndexOrThrow(_cursor, "sn");
          final int _cursorIndexOfSoftwareVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "software_version");
          final int _cursorIndexOfUseSceneType = CursorUtil.getColumnIndexOrThrow(_cursor, "use_scene_type");
          final int _cursorIndexOfWatchFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "watch_flag");
          final int _cursorIndexOfCommunicationType = CursorUtil.getColumnIndexOrThrow(_cursor, "communication_type");
          final int _cursorIndexOfTransferProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "transfer_protocol");
          // Each refresh builds a new list, so observers never see an earlier list mutated in
          // place.
          final List<DeviceEntity> _result = new ArrayList<DeviceEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DeviceEntity _item;
            final String _tmpDeviceId;
            _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
            final String _tmpMac;
            _tmpMac = _cursor.getString(_cursorIndexOfMac);
            final String _tmpModel;
            if (_cursor.isNull(_cursorIndexOfModel)) {
              _tmpModel = null;
            } else {
              _tmpModel = _cursor.getString(_cursorIndexOfModel);
            }
            final Integer _tmpBindDays;
            if (_cursor.isNull(_cursorIndexOfBindDays)) {
              _tmpBindDays = null;
            } else {
              _tmpBindDays = _cursor.getInt(_cursorIndexOfBindDays);
            }
            final Long _tmpBindTime;
            if (_cursor.isNull(_cursorIndexOfBindTime)) {
              _tmpBindTime = null;
            } else {
              _tmpBindTime = _cursor.getLong(_cursorIndexOfBindTime);
            }
            final boolean _tmpIsActive;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsActive);
            _tmpIsActive = _tmp != 0;
            final Long _tmpCreateTime;
            if (_cursor.isNull(_cursorIndexOfCreateTime)) {
              _tmpCreateTime = null;
            } else {
              _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            }
            final Integer _tmpFactoryActivateStatus;
            if (_cursor.isNull(_cursorIndexOfFactoryActivateStatus)) {
              _tmpFactoryActivateStatus = null;
            } else {
              _tmpFactoryActivateStatus = _cursor.getInt(_cursorIndexOfFactoryActivateStatus);
            }
            final String _tmpHardwareVersion;
            if (_cursor.isNull(_cursorIndexOfHardwareVersion)) {
              _tmpHardwareVersion = null;
            } else {
              _tmpHardwareVersion = _cursor.getString(_cursorIndexOfHardwareVersion);
            }
            final String _tmpPicture;
            if (_cursor.isNull(_cursorIndexOfPicture)) {
              _tmpPicture = null;
            } else {
              _tmpPicture = _cursor.getString(_cursorIndexOfPicture);
            }
            final String _tmpProductName;
            if (_cursor.isNull(_cursorIndexOfProductName)) {
              _tmpProductName = null;
            } else {
              _tmpProductName = _cursor.getString(_cursorIndexOfProductName);
            }
            final String _tmpProductType;
            if (_cursor.isNull(_cursorIndexOfProductType)) {
              _tmpProductType = null;
            } else {
              _tmpProductType = _cursor.getString(_cursorIndexOfProductType);
            }
            final String _tmpQrcode;
            if (_cursor.isNull(_cursorIndexOfQrcode)) {
              _tmpQrcode = null;
            } else {
              _tmpQrcode = _cursor.getString(_cursorIndexOfQrcode);
            }
            final String _tmpSn;
            if (_cursor.isNull(_cursorIndexOfSn)) {
              _tmpSn = null;
            } else {
              _tmpSn = _cursor.getString(_cursorIndexOfSn);
            }
            final String _tmpSoftwareVersion;
            if (_cursor.isNull(_cursorIndexOfSoftwareVersion)) {
              _tmpSoftwareVersion = null;
            } else {
              _tmpSoftwareVersion = _cursor.getString(_cursorIndexOfSoftwareVersion);
            }
            final Integer _tmpUseSceneType;
            if (_cursor.isNull(_cursorIndexOfUseSceneType)) {
              _tmpUseSceneType = null;
            } else {
              _tmpUseSceneType = _cursor.getInt(_cursorIndexOfUseSceneType);
            }
            final boolean _tmpWatchFlag;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfWatchFlag);
            _tmpWatchFlag = _tmp_1 != 0;
            final String _tmpCommunicationType;
            if (_cursor.isNull(_cursorIndexOfCommunicationType)) {
              _tmpCommunicationType = null;
            } else {
              _tmpCommunicationType = _cursor.getString(_cursorIndexOfCommunicationType);
            }
            final DeviceProtocol _tmpTransferProtocol;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfTransferProtocol)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfTransferProtocol);
            }
            _tmpTransferProtocol = __converters.parseDeviceProtocol(_tmp_2);
            _item = new DeviceEntity(_tmpDeviceId,_tmpMac,_tmpModel,_tmpBindDays,_tmpBindTime,_tmpIsActive,_tmpCreateTime,_tmpFactoryActivateStatus,_tmpHardwareVersion,_tmpPicture,_tmpProductName,_tmpProductType,_tmpQrcode,_tmpSn,_tmpSoftwareVersion,_tmpUseSceneType,_tmpWatchFlag,_tmpCommunicationType,_tmpTransferProtocol);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing the cursor after each run frees it while keeping the statement for the next
          // refresh.
          _cursor.close();
        }
      }

      // The pooled statement is released only when this callable is garbage-collected, because the
      // LiveData may re-run the query any number of times before then.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  // Returns the row whose mac equals the argument, or null when none matches. If several rows
  // share a mac, which one comes back is not fixed, since the query has no ORDER BY.
  @Override
  public Object findByMac(final String mac, Continuation<? super DeviceEntity> continuation) {
    // LIMIT 1 caps the cursor at a single row, so the one moveToFirst below is the only read
    // needed.
    final String _sql = "SELECT * FROM device_info  WHERE mac = ? LIMIT 1";
    // One bind slot, for the mac value.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The argument fills placeholder 1 and is compared with = against the stored mac text.
    _statement.bindString(_argIndex, mac);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Runs as a cancellable read, like listAll, outside any transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<DeviceEntity>() {
      @Override
      public DeviceEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
          final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
          final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
          final int _cursorIndexOfBindDays = CursorUtil.getColumnIndexOrThrow(_cursor, "bind_days");
          final int _cursorIndexOfBindTime = CursorUtil.getColumnIndexOrThrow(_cursor, "bind_time");
          final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
          final int _cursorIndexOfFactoryActivateStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "factory_activate_status");
          final int _cursorIndexOfHardwareVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "hardware_version");
          final int _cursorIndexOfPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "picture");
          final int _cursorIndexOfProductName = CursorUtil.getColumnIndexOrThrow(_cursor, "product_name");
          final int _cursorIndexOfProductType = CursorUtil.getColumnIndexOrThrow(_cursor, "product_type");
          final int _cursorIndexOfQrcode = CursorUtil.getColumnIndexOrThrow(_cursor, "qrcode");
          final int _cursorIndexOfSn = CursorUtil.getColumnIndexOrThrow(_cursor, "sn");
          final int _cursorIndexOfSoftwareVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "software_version");
          final int _cursorIndexOfUseSceneType = CursorUtil.getColumnIndexOrThrow(_cursor, "use_scene_type");
          final int _cursorIndexOfWatchFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "watch_flag");
          final int _cursorIndexOfCommunicationType = CursorUtil.getColumnIndexOrThrow(_cursor, "communication_type");
          final int _cursorIndexOfTransferProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "transfer_protocol");
          final DeviceEntity _result;
          // moveToFirst returns false on an empty result, which leads to the null branch.
          if(_cursor.moveToFirst()) {
            final String _tmpDeviceId;
            _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
            final String _tmpMac;
            _tmpMac = _cursor.getString(_cursorIndexOfMac);
            final String _tmpModel;
            if (_cursor.isNull(_cursorIndexOfModel)) {
              _tmpModel = null;
            } else {
              _tmpModel = _cursor.getString(_cursorIndexOfModel);
            }
            final Integer _tmpBindDays;
            if (_cursor.isNull(_cursorIndexOfBindDays)) {
              _tmpBindDays = null;
            } else {
              _tmpBindDays = _cursor.getInt(_cursorIndexOfBindDays);
            }
            final Long _tmpBindTime;
            if (_cursor.isNull(_cursorIndexOfBindTime)) {
              _tmpBindTime = null;
            } else {
              _tmpBindTime = _cursor.getLong(_cursorIndexOfBindTime);
            }
            final boolean _tmpIsActive;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsActive);
            _tmpIsActive = _tmp != 0;
            final Long _tmpCreateTime;
            if (_cursor.isNull(_cursorIndexOfCreateTime)) {
              _tmpCreateTime = null;
            } else {
              _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            }
            final Integer _tmpFactoryActivateStatus;
            if (_cursor.isNull(_cursorIndexOfFactoryActivateStatus)) {
              _tmpFactoryActivateStatus = null;
            } else {
              _tmpFactoryActivateStatus = _cursor.getInt(_cursorIndexOfFactoryActivateStatus);
            }
            final String _tmpHardwareVersion;
            if (_cursor.isNull(_cursorIndexOfHardwareVersion)) {
              _tmpHardwareVersion = null;
            } else {
              _tmpHardwareVersion = _cursor.getString(_cursorIndexOfHardwareVersion);
            }
            final String _tmpPicture;
            if (_cursor.isNull(_cursorIndexOfPicture)) {
              _tmpPicture = null;
            } else {
              _tmpPicture = _cursor.getString(_cursorIndexOfPicture);
            }
            final String _tmpProductName;
            if (_cursor.isNull(_cursorIndexOfProductName)) {
              _tmpProductName = null;
            } else {
              _tmpProductName = _cursor.getString(_cursorIndexOfProductName);
            }
            final String _tmpProductType;
            if (_cursor.isNull(_cursorIndexOfProductType)) {
              _tmpProductType = null;
            } else {
              _tmpProductType = _cursor.getString(_cursorIndexOfProductType);
            }
            final String _tmpQrcode;
            if (_cursor.isNull(_cursorIndexOfQrcode)) {
              _tmpQrcode = null;
            } else {
              _tmpQrcode = _cursor.getString(_cursorIndexOfQrcode);
            }
            final String _tmpSn;
            if (_cursor.isNull(_cursorIndexOfSn)) {
              _tmpSn = null;
            } else {
              _tmpSn = _cursor.getString(_cursorIndexOfSn);
            }
            final String _tmpSoftwareVersion;
            if (_cursor.isNull(_cursorIndexOfSoftwareVersion)) {
              _tmpSoftwareVersion = null;
            } else {
              _tmpSoftwareVersion = _cursor.getString(_cursorIndexOfSoftwareVersion);
            }
            final Integer _tmpUseSceneType;
            if (_cursor.isNull(_cursorIndexOfUseSceneType)) {
              _tmpUseSceneType = null;
            } else {
              _tmpUseSceneType = _cursor.getInt(_cursorIndexOfUseSceneType);
            }
            final boolean _tmpWatchFlag;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfWatchFlag);
            _tmpWatchFlag = _tmp_1 != 0;
            final String _tmpCommunicationType;
            if (_cursor.isNull(_cursorIndexOfCommunicationType)) {
              _tmpCommunicationType = null;
            } else {
              _tmpCommunicationType = _cursor.getString(_cursorIndexOfCommunicationType);
            }
            final DeviceProtocol _tmpTransferProtocol;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfTransferProtocol)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfTransferProtocol);
            }
            // Converts the protocol with the same converter step used by the other two readers.
            _tmpTransferProtocol = __converters.parseDeviceProtocol(_tmp_2);
            _result = new DeviceEntity(_tmpDeviceId,_tmpMac,_tmpModel,_tmpBindDays,_tmpBindTime,_tmpIsActive,_tmpCreateTime,_tmpFactoryActivateStatus,_tmpHardwareVersion,_tmpPicture,_tmpProductName,_tmpProductType,_tmpQrcode,_tmpSn,_tmpSoftwareVersion,_tmpUseSceneType,_tmpWatchFlag,_tmpCommunicationType,_tmpTransferProtocol);
          } else {
            // A missing device is reported as null rather than as an exception, so callers must
            // handle the null case.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // The statement is released here because, unlike in liveAll, this query runs only once.
          _statement.release();
        }
      }
    }, continuation);
  }

  // Reports that this DAO needs no converter instances supplied from outside; Converters is
  // created directly in the field above.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
