/*
 * Stores and looks up ConversationRelationship rows through Room. insert binds the entity's seven
 * fields into one reusable INSERT and runs it inside a transaction. getHxConversationRelationship
 * binds two string ids into a SELECT and maps the first matching row into a new entity. Both
 * methods use the RoomDatabase passed to the constructor, and the insertion adapter built there is
 * reused for every insert. Each call first checks that it is not running inside a suspending
 * transaction.
 */
package adult.women.hookup.db.dao;

import adult.women.hookup.db.entity.ConversationRelationship;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class ConversationRelationshipDao_Impl implements ConversationRelationshipDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ConversationRelationship> __insertionAdapterOfConversationRelationship;

  public ConversationRelationshipDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfConversationRelationship = new EntityInsertionAdapter<ConversationRelationship>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends NULL instead of 0 for uid, so an entity whose uid is still 0 does not
        // store the value 0 itself. OR ABORT makes a constraint conflict fail the statement.
        return "INSERT OR ABORT INTO `ConversationRelationship` (`uid`,`my_user_id`,`my_hx_user_id`,`friend_user_id`,`friend_hx_user_id`,`first_msg_user_id`,`first_msg_create_time`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConversationRelationship value) {
        // Parameter positions 1 to 7 must follow the column order in createQuery; uid goes to the
        // nullif placeholder.
        stmt.bindLong(1, value.uid);
        stmt.bindLong(2, value.myUserId);
        // Nullable strings go through bindNull because bindString does not take null; the two Hx
        // id columns are the only nullable fields here.
        if (value.myHxUserId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.myHxUserId);
        }
        stmt.bindLong(4, value.friendUserId);
        if (value.friendHxUserId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.friendHxUserId);
        }
        stmt.bindLong(6, value.firstMsgUserId);
        stmt.bindLong(7, value.firstMsgCreateTime);
      }
    };
  }

  @Override
  public void insert(final ConversationRelationship hxConversationRelationship) {
    __db.assertNotSuspendingTransaction();
    // The insert runs in its own transaction. If setTransactionSuccessful is not reached,
    // endTransaction rolls the row back. The finally block ends the transaction even when the
    // insert throws, for example on an ABORT conflict.
    __db.beginTransaction();
    try {
      __insertionAdapterOfConversationRelationship.insert(hxConversationRelationship);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public ConversationRelationship getHxConversationRelationship(final String myHxUserId,
      final String friendHxUserId) {
    // Both ids are compared with =, so a null argument binds NULL, matches no row (NULL = NULL is
    // not true in SQL), and the method returns null.
    final String _sql = "SELECT * FROM conversationrelationship WHERE my_hx_user_id = ? AND friend_hx_user_id=?";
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
      // Column indexes are looked up by name once per query, so the mapping does not depend on the
      // table's column order; a missing column throws.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfMyUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "my_user_id");
      final int _cursorIndexOfMyHxUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "my_hx_user_id");
      final int _cursorIndexOfFriendUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_user_id");
      final int _cursorIndexOfFriendHxUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_hx_user_id");
      final int _cursorIndexOfFirstMsgUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "first_msg_user_id");
      final int _cursorIndexOfFirstMsgCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "first_msg_create_time");
      final ConversationRelationship _result;
      // Only the first row is read. If no row matches, the result is null.
      if(_cursor.moveToFirst()) {
        _result = new ConversationRelationship();
        // The four id fields are read with getInt; only firstMsgCreateTime is read with getLong.
        _result.uid = _cursor.getInt(_cursorIndexOfUid);
        _result.myUserId = _cursor.getInt(_cursorIndexOfMyUserId);
        if (_cursor.isNull(_cursorIndexOfMyHxUserId)) {
          _result.myHxUserId = null;
        } else {
          _result.myHxUserId = _cursor.getString(_cursorIndexOfMyHxUserId);
        }
        _result.friendUserId = _cursor.getInt(_cursorIndexOfFriendUserId);
        if (_cursor.isNull(_cursorIndexOfFriendHxUserId)) {
          _result.friendHxUserId = null;
        } else {
          _result.friendHxUserId = _cursor.getString(_cursorIndexOfFriendHxUserId);
        }
        _result.firstMsgUserId = _cursor.getInt(_cursorIndexOfFirstMsgUserId);
        _result.firstMsgCreateTime = _cursor.getLong(_cursorIndexOfFirstMsgCreateTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query happen even when mapping throws; _stmt
      // must not be touched after release.
      _cursor.close();
      _stmt.release();
    }
  }

  /**
   * No type converters are listed, since every mapped field is a primitive or a String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
