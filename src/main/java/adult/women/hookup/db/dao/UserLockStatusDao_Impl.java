/*
 * Stores per-user lock flags in the user_lock_status table through Room, each row keyed by uid and
 * looked up by the hx_user_id string. Insert and update use entity adapters built in the
 * constructor, and clear reuses one shared DELETE statement. getLockStatus maps the first matching
 * row to a new UserLockStatus or returns null. Each write runs in its own transaction, which
 * commits only after the statement succeeds.
 */
package adult.women.hookup.db.dao;

import adult.women.hookup.db.entity.UserLockStatus;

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
public final class UserLockStatusDao_Impl implements UserLockStatusDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UserLockStatus> __insertionAdapterOfUserLockStatus;

  private final EntityDeletionOrUpdateAdapter<UserLockStatus> __updateAdapterOfUserLockStatus;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public UserLockStatusDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserLockStatus = new EntityInsertionAdapter<UserLockStatus>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends a uid of 0 as NULL, so an unset key is not stored as 0; OR ABORT
        // turns a constraint conflict into an exception.
        return "INSERT OR ABORT INTO `user_lock_status` (`uid`,`hx_user_id`,`is_check`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserLockStatus value) {
        stmt.bindLong(1, value.uid);
        // hxUserId is the only nullable column written; a null is bound as SQL NULL rather than
        // passed to bindString.
        if (value.hxUserId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.hxUserId);
        }
        stmt.bindLong(3, value.isCheck);
      }
    };
    this.__updateAdapterOfUserLockStatus = new EntityDeletionOrUpdateAdapter<UserLockStatus>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `user_lock_status` SET `uid` = ?,`hx_user_id` = ?,`is_check` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserLockStatus value) {
        stmt.bindLong(1, value.uid);
        if (value.hxUserId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.hxUserId);
        }
        stmt.bindLong(3, value.isCheck);
        // Parameter 4 is the WHERE uid, so the row is found by uid while hx_user_id and is_check
        // are overwritten; an unmatched uid changes nothing.
        stmt.bindLong(4, value.uid);
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM user_lock_status";
        return _query;
      }
    };
  }

  @Override
  public void insert(final UserLockStatus userLockStatus) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserLockStatus.insert(userLockStatus);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final UserLockStatus userLockStatus) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfUserLockStatus.handle(userLockStatus);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and handed back after endTransaction, so it
    // is returned even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // Deletes every row, not just one user's; the count of removed rows is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public UserLockStatus getLockStatus(final String hxUserId) {
    final String _sql = "SELECT * FROM user_lock_status WHERE hx_user_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null hxUserId binds NULL, and since hx_user_id = NULL is never true in SQL, such a lookup
    // always returns null, even when rows with a null hx_user_id exist.
    if (hxUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hxUserId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfHxUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "hx_user_id");
      final int _cursorIndexOfIsCheck = CursorUtil.getColumnIndexOrThrow(_cursor, "is_check");
      final UserLockStatus _result;
      // Only the first matching row is read; with none, the result is null.
      if(_cursor.moveToFirst()) {
        _result = new UserLockStatus();
        _result.uid = _cursor.getInt(_cursorIndexOfUid);
        if (_cursor.isNull(_cursorIndexOfHxUserId)) {
          _result.hxUserId = null;
        } else {
          _result.hxUserId = _cursor.getString(_cursorIndexOfHxUserId);
        }
        _result.isCheck = _cursor.getInt(_cursorIndexOfIsCheck);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
