/*
 * Implements the sync record operations on one RoomDatabase, building four reusable statement
 * holders in the constructor. These are an insert adapter, an update adapter keyed on uid, and
 * shared DELETE and reset UPDATE statements. Each write runs in its own transaction and is
 * committed only if the statement completes. The shared statements are handed back in finally so
 * later calls can reuse them. getSyncRecord instead acquires a pooled query per call, runs it
 * without a transaction, and maps at most one row into an HxMsgSyncRecord.
 */
package adult.women.hookup.db.dao;

import adult.women.hookup.db.entity.HxMsgSyncRecord;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class HxMsgSyncRecordDao_Impl implements HxMsgSyncRecordDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<HxMsgSyncRecord> __insertionAdapterOfHxMsgSyncRecord;

  private final EntityDeletionOrUpdateAdapter<HxMsgSyncRecord> __updateAdapterOfHxMsgSyncRecord;

  /**
   * Cached DELETE statement, lent out by acquire and returned by release on each delete call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfResetSyncStatusByHxUserId;

  public HxMsgSyncRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHxMsgSyncRecord = new EntityInsertionAdapter<HxMsgSyncRecord>(__db) {
      @Override
      public String createQuery() {
        // As with other inserts, nullif(?, 0) stores NULL instead of a uid of 0; has_been_sync is
        // bound as a long at position 4.
        return "INSERT OR ABORT INTO `hx_msg_sync_record` (`uid`,`my_hx_user_id`,`friend_hx_user_id`,`has_been_sync`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HxMsgSyncRecord value) {
        stmt.bindLong(1, value.uid);
        if (value.myHxUserId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.myHxUserId);
        }
        if (value.friendHxUserId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.friendHxUserId);
        }
        stmt.bindLong(4, value.hasBeenSync);
      }
    };
    this.__updateAdapterOfHxMsgSyncRecord = new EntityDeletionOrUpdateAdapter<HxMsgSyncRecord>(__db) {
      @Override
      public String createQuery() {
        // uid appears twice: position 1 writes it and position 5 selects the row. The update
        // therefore hits the row whose uid equals the entity's uid; if no row has that uid,
        // nothing changes and nothing is thrown.
        return "UPDATE OR ABORT `hx_msg_sync_record` SET `uid` = ?,`my_hx_user_id` = ?,`friend_hx_user_id` = ?,`has_been_sync` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HxMsgSyncRecord value) {
        stmt.bindLong(1, value.uid);
        if (value.myHxUserId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.myHxUserId);
        }
        if (value.friendHxUserId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.friendHxUserId);
        }
        stmt.bindLong(4, value.hasBeenSync);
        stmt.bindLong(5, value.uid);
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM hx_msg_sync_record WHERE my_hx_user_id = ? AND friend_hx_user_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfResetSyncStatusByHxUserId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE hx_msg_sync_record SET has_been_sync = 0 WHERE my_hx_user_id =?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final HxMsgSyncRecord hxMsgSyncRecord) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfHxMsgSyncRecord.insert(hxMsgSyncRecord);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final HxMsgSyncRecord hxMsgSyncRecord) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the entity into the UPDATE and runs it; a uid with no row affects zero rows.
      __updateAdapterOfHxMsgSyncRecord.handle(hxMsgSyncRecord);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final String myHxUserId, final String friendHxUserId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before binding and released in finally after the
    // transaction ends, so it goes back even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // A null id binds NULL, and = NULL matches nothing, so delete(null, x) removes no rows.
    if (myHxUserId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, myHxUserId);
    }
    _argIndex = 2;
    if (friendHxUserId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, friendHxUserId);
    }
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the affected row count, which is discarded here.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void resetSyncStatusByHxUserId(final String myHxUserId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetSyncStatusByHxUserId.acquire();
    int _argIndex = 1;
    // A null id resets nothing, for the same NULL comparison reason as in delete.
    if (myHxUserId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, myHxUserId);
    }
    __db.beginTransaction();
    try {
      // Example: with three records whose my_hx_user_id is "a", one call sets all three
      // has_been_sync values to 0 in a single transaction.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfResetSyncStatusByHxUserId.release(_stmt);
    }
  }

  @Override
  public HxMsgSyncRecord getSyncRecord(final String myHxUserId, final String friendHxUserId) {
    final String _sql = "SELECT * FROM hx_msg_sync_record WHERE my_hx_user_id = ? AND friend_hx_user_id = ?";
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (myHxUserId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, myHxUserId);
    }
    _argIndex = 2;
    if (friendHxUserId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, friendHxUserId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfMyHxUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "my_hx_user_id");
      final int _cursorIndexOfFriendHxUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_hx_user_id");
      final int _cursorIndexOfHasBeenSync = CursorUtil.getColumnIndexOrThrow(_cursor, "has_been_sync");
      final HxMsgSyncRecord _result;
      // Only the first row is mapped; an empty result returns null.
      if(_cursor.moveToFirst()) {
        _result = new HxMsgSyncRecord();
        _result.uid = _cursor.getInt(_cursorIndexOfUid);
        if (_cursor.isNull(_cursorIndexOfMyHxUserId)) {
          _result.myHxUserId = null;
        } else {
          _result.myHxUserId = _cursor.getString(_cursorIndexOfMyHxUserId);
        }
        if (_cursor.isNull(_cursorIndexOfFriendHxUserId)) {
          _result.friendHxUserId = null;
        } else {
          _result.friendHxUserId = _cursor.getString(_cursorIndexOfFriendHxUserId);
        }
        // has_been_sync is read as an int and is 0 for any record cleared by
        // resetSyncStatusByHxUserId.
        _result.hasBeenSync = _cursor.getInt(_cursorIndexOfHasBeenSync);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _stmt.release();
    }
  }

  /**
   * No converters are listed, since every field is a primitive or a String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
