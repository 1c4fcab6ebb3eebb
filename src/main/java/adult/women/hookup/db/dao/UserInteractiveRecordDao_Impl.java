/*
 * Persists per-user swipe counts, limits, countdown times and daily like, nope and super-like
 * totals in the UserInteractiveRecord table through Room. Writes go through two adapters built
 * once in the constructor, and each write runs in its own transaction. Reads bind userId into a
 * pooled query and map the first matching row onto a new entity. The update adapter finds the row
 * by uid, so a record must carry the uid it was stored under before update is called, while
 * lookups and the existence check key on userId.
 */
package adult.women.hookup.db.dao;

import adult.women.hookup.db.entity.UserInteractiveRecord;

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

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserInteractiveRecordDao_Impl implements UserInteractiveRecordDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UserInteractiveRecord> __insertionAdapterOfUserInteractiveRecord;

  private final EntityDeletionOrUpdateAdapter<UserInteractiveRecord> __updateAdapterOfUserInteractiveRecord;

  public UserInteractiveRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserInteractiveRecord = new EntityInsertionAdapter<UserInteractiveRecord>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends a uid of 0 as NULL, so a record whose uid was never set does not
        // insert the literal key 0; any other uid is written as given. OR ABORT makes a constraint
        // conflict fail the statement with an exception instead of replacing the row.
        return "INSERT OR ABORT INTO `UserInteractiveRecord` (`uid`,`userId`,`meetFirstMaxCount`,`meetFirstSwipedCount`,`meetSecondMaxCount`,`meetSecondSwipedCount`,`completePublicPhotoLimitNum`,`publicMinCount`,`meetSwipeCountDownTime`,`meetSwipeCountDownEndTime`,`meetDayLikeTotal`,`meetDayNopeTotal`,`meetDaySuperLikeTotal`,`daySwipeResetLastDay`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserInteractiveRecord value) {
        // Bind indexes follow the column order of the INSERT text, 1 to 14; reordering one without
        // the other writes values into the wrong columns. Every field is bound as a long with no
        // null handling.
        stmt.bindLong(1, value.uid);
        stmt.bindLong(2, value.userId);
        stmt.bindLong(3, value.meetFirstMaxCount);
        stmt.bindLong(4, value.meetFirstSwipedCount);
        stmt.bindLong(5, value.meetSecondMaxCount);
        stmt.bindLong(6, value.meetSecondSwipedCount);
        stmt.bindLong(7, value.completePublicPhotoLimitNum);
        stmt.bindLong(8, value.publicMinCount);
        stmt.bindLong(9, value.meetSwipeCountDownTime);
        stmt.bindLong(10, value.meetSwipeCountDownEndTime);
        stmt.bindLong(11, value.meetDayLikeTotal);
        stmt.bindLong(12, value.meetDayNopeTotal);
        stmt.bindLong(13, value.meetDaySuperLikeTotal);
        stmt.bindLong(14, value.daySwipeResetLastDay);
      }
    };
    this.__updateAdapterOfUserInteractiveRecord = new EntityDeletionOrUpdateAdapter<UserInteractiveRecord>(__db) {
      @Override
      public String createQuery() {
        // uid appears both in SET and in the WHERE clause with the same value, so the key itself
        // never changes. If no row has that uid, the statement touches nothing and raises no
        // error.
        return "UPDATE OR ABORT `UserInteractiveRecord` SET `uid` = ?,`userId` = ?,`meetFirstMaxCount` = ?,`meetFirstSwipedCount` = ?,`meetSecondMaxCount` = ?,`meetSecondSwipedCount` = ?,`completePublicPhotoLimitNum` = ?,`publicMinCount` = ?,`meetSwipeCountDownTime` = ?,`meetSwipeCountDownEndTime` = ?,`meetDayLikeTotal` = ?,`meetDayNopeTotal` = ?,`meetDaySuperLikeTotal` = ?,`daySwipeResetLastDay` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserInteractiveRecord value) {
        stmt.bindLong(1, value.uid);
        stmt.bindLong(2, value.userId);
        stmt.bindLong(3, value.meetFirstMaxCount);
        stmt.bindLong(4, value.meetFirstSwipedCount);
        stmt.bindLong(5, value.meetSecondMaxCount);
        stmt.bindLong(6, value.meetSecondSwipedCount);
        stmt.bindLong(7, value.completePublicPhotoLimitNum);
        stmt.bindLong(8, value.publicMinCount);
        stmt.bindLong(9, value.meetSwipeCountDownTime);
        stmt.bindLong(10, value.meetSwipeCountDownEndTime);
        stmt.bindLong(11, value.meetDayLikeTotal);
        stmt.bindLong(12, value.meetDayNopeTotal);
        stmt.bindLong(13, value.meetDaySuperLikeTotal);
        stmt.bindLong(14, value.daySwipeResetLastDay);
        // Parameter 15 feeds the WHERE uid and carries the same value as parameter 1.
        stmt.bindLong(15, value.uid);
      }
    };
  }

  @Override
  public void insert(final UserInteractiveRecord userInteractiveRecord) {
    // Room throws here if the caller is inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserInteractiveRecord.insert(userInteractiveRecord);
      // Marking success before endTransaction makes it commit; if insert throws, this is skipped
      // and endTransaction rolls the insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final UserInteractiveRecord userInteractiveRecord) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the entity and runs the UPDATE; the changed-row count it returns is dropped,
      // so callers cannot tell whether a row matched.
      __updateAdapterOfUserInteractiveRecord.handle(userInteractiveRecord);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public UserInteractiveRecord getUserInteractiveRecord(final int userId) {
    final String _sql = "SELECT * FROM UserInteractiveRecord WHERE userId = ?";
    // Takes a one-argument statement from Room's shared pool; the finally block below must release
    // it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once before reading; a missing column throws
      // instead of reading a wrong index.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfMeetFirstMaxCount = CursorUtil.getColumnIndexOrThrow(_cursor, "meetFirstMaxCount");
      final int _cursorIndexOfMeetFirstSwipedCount = CursorUtil.getColumnIndexOrThrow(_cursor, "meetFirstSwipedCount");
      final int _cursorIndexOfMeetSecondMaxCount = CursorUtil.getColumnIndexOrThrow(_cursor, "meetSecondMaxCount");
      final int _cursorIndexOfMeetSecondSwipedCount = CursorUtil.getColumnIndexOrThrow(_cursor, "meetSecondSwipedCount");
      final int _cursorIndexOfCompletePublicPhotoLimitNum = CursorUtil.getColumnIndexOrThrow(_cursor, "completePublicPhotoLimitNum");
      final int _cursorIndexOfPublicMinCount = CursorUtil.getColumnIndexOrThrow(_cursor, "publicMinCount");
      final int _cursorIndexOfMeetSwipeCountDownTime = CursorUtil.getColumnIndexOrThrow(_cursor, "meetSwipeCountDownTime");
      final int _cursorIndexOfMeetSwipeCountDownEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "meetSwipeCountDownEndTime");
      final int _cursorIndexOfMeetDayLikeTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "meetDayLikeTotal");
      final int _cursorIndexOfMeetDayNopeTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "meetDayNopeTotal");
      final int _cursorIndexOfMeetDaySuperLikeTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "meetDaySuperLikeTotal");
      final int _cursorIndexOfDaySwipeResetLastDay = CursorUtil.getColumnIndexOrThrow(_cursor, "daySwipeResetLastDay");
      final UserInteractiveRecord _result;
      // Only the first row is mapped, so further rows with this userId are ignored; with no row
      // the method returns null rather than a default record.
      if(_cursor.moveToFirst()) {
        _result = new UserInteractiveRecord();
        _result.uid = _cursor.getInt(_cursorIndexOfUid);
        _result.userId = _cursor.getInt(_cursorIndexOfUserId);
        _result.meetFirstMaxCount = _cursor.getInt(_cursorIndexOfMeetFirstMaxCount);
        _result.meetFirstSwipedCount = _cursor.getInt(_cursorIndexOfMeetFirstSwipedCount);
        _result.meetSecondMaxCount = _cursor.getInt(_cursorIndexOfMeetSecondMaxCount);
        _result.meetSecondSwipedCount = _cursor.getInt(_cursorIndexOfMeetSecondSwipedCount);
        _result.completePublicPhotoLimitNum = _cursor.getInt(_cursorIndexOfCompletePublicPhotoLimitNum);
        _result.publicMinCount = _cursor.getInt(_cursorIndexOfPublicMinCount);
        // The two countdown fields are read with getLong; the other columns use getInt.
        _result.meetSwipeCountDownTime = _cursor.getLong(_cursorIndexOfMeetSwipeCountDownTime);
        _result.meetSwipeCountDownEndTime = _cursor.getLong(_cursorIndexOfMeetSwipeCountDownEndTime);
        _result.meetDayLikeTotal = _cursor.getInt(_cursorIndexOfMeetDayLikeTotal);
        _result.meetDayNopeTotal = _cursor.getInt(_cursorIndexOfMeetDayNopeTotal);
        _result.meetDaySuperLikeTotal = _cursor.getInt(_cursorIndexOfMeetDaySuperLikeTotal);
        _result.daySwipeResetLastDay = _cursor.getInt(_cursorIndexOfDaySwipeResetLastDay);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the statement returned to the pool even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int exists(final int userId) {
    // SELECT 1 yields the constant 1 per matching row, so exists returns 1 when at least one row
    // has this userId and 0 when none does; it never returns a count.
    final String _sql = "SELECT 1 FROM UserInteractiveRecord WHERE userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Empty list: none of this entity's columns need a type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
