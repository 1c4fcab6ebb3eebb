/*
 * Implements ChatLimitDao over a RoomDatabase. Two prebuilt statement adapters bind a ChatLimit's
 * seven fields for insert and for update, and each write runs inside its own transaction.
 * getChatLimit binds the two ids, reads at most one row and maps it back field by field. Column
 * order in each SQL text must match the bind indexes, while cursor columns are looked up by name.
 */
package adult.women.hookup.db.dao;

import adult.women.hookup.db.entity.ChatLimit;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

public final class ChatLimitDao_Impl implements ChatLimitDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ChatLimit> __insertionAdapterOfChatLimit;

  private final EntityDeletionOrUpdateAdapter<ChatLimit> __updateAdapterOfChatLimit;

  public ChatLimitDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChatLimit = new EntityInsertionAdapter<ChatLimit>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns uid 0 into NULL so SQLite assigns the next row id: a ChatLimit with
        // uid 0 gets a fresh id, while uid 7 is stored as 7. The assigned id is not written back
        // into the object.
        return "INSERT OR ABORT INTO `ChatLimit` (`uid`,`myUserId`,`friendUserId`,`myHxUserId`,`friendHxUserId`,`friendVipStatus`,`chatAvailable`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatLimit value) {
        stmt.bindLong(1, value.uid);
        stmt.bindLong(2, value.myUserId);
        stmt.bindLong(3, value.friendUserId);
        // Null ids are bound as SQL NULL rather than as text.
        if (value.myHxUserId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.myHxUserId);
        }
        if (value.friendHxUserId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.friendHxUserId);
        }
        stmt.bindLong(6, value.friendVipStatus);
        stmt.bindLong(7, value.chatAvailable);
      }
    };
    this.__updateAdapterOfChatLimit = new EntityDeletionOrUpdateAdapter<ChatLimit>(__db) {
      @Override
      public String createQuery() {
        // Every column is overwritten, and the row is chosen by uid, which index 8 binds a second
        // time for the WHERE clause. An object whose uid is still 0 after insert therefore updates
        // no row that the insert created.
        return "UPDATE OR ABORT `ChatLimit` SET `uid` = ?,`myUserId` = ?,`friendUserId` = ?,`myHxUserId` = ?,`friendHxUserId` = ?,`friendVipStatus` = ?,`chatAvailable` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatLimit value) {
        stmt.bindLong(1, value.uid);
        stmt.bindLong(2, value.myUserId);
        stmt.bindLong(3, value.friendUserId);
        if (value.myHxUserId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.myHxUserId);
        }
        if (value.friendHxUserId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.friendHxUserId);
        }
        stmt.bindLong(6, value.friendVipStatus);
        stmt.bindLong(7, value.chatAvailable);
        stmt.bindLong(8, value.uid);
      }
    };
  }

  @Override
  public void insert(final ChatLimit chatLimit) {
    // Room rejects this blocking call if it is made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfChatLimit.insert(chatLimit);
      // Marking success before endTransaction commits the write. An exception from insert skips
      // this step, so the finally block rolls the insert back and the exception still propagates.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final ChatLimit chatLimit) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed, which is dropped here; a uid with no row
      // updates nothing and raises no error.
      __updateAdapterOfChatLimit.handle(chatLimit);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public ChatLimit getChatLimit(final String myHxUserId, final String friendHxUserId) {
    final String _sql = "SELECT * FROM ChatLimit WHERE myHxUserId = ? AND friendHxUserId = ?";
    // Acquires a pooled statement sized for two arguments; the release in the finally block
    // returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null id binds NULL, and = NULL is never true in SQL, so a null argument always yields a
    // null result.
    if (myHxUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, myHxUserId);
    }
    _argIndex = 2;
    if (friendHxUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, friendHxUserId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Throws if the table lacks a column rather than reading a wrong index.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfMyUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "myUserId");
      final int _cursorIndexOfFriendUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "friendUserId");
      final int _cursorIndexOfMyHxUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "myHxUserId");
      final int _cursorIndexOfFriendHxUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "friendHxUserId");
      final int _cursorIndexOfFriendVipStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "friendVipStatus");
      final int _cursorIndexOfChatAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "chatAvailable");
      final ChatLimit _result;
      // Only the first row is mapped. If several rows share the two ids the rest are ignored, and
      // no row gives null.
      if(_cursor.moveToFirst()) {
        _result = new ChatLimit();
        _result.uid = _cursor.getInt(_cursorIndexOfUid);
        _result.myUserId = _cursor.getInt(_cursorIndexOfMyUserId);
        _result.friendUserId = _cursor.getInt(_cursorIndexOfFriendUserId);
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
        _result.friendVipStatus = _cursor.getInt(_cursorIndexOfFriendVipStatus);
        _result.chatAvailable = _cursor.getInt(_cursorIndexOfChatAvailable);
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
