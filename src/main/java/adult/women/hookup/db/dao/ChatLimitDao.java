/*
 * Declares insert, update and a lookup by the two chat user ids for ChatLimit rows.
 */
package adult.women.hookup.db.dao;

import adult.women.hookup.db.entity.ChatLimit;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

/**
 * 对方用户一些数据
 */
@Dao
public interface ChatLimitDao {
    /**
     * ABORT makes a conflicting insert throw instead of replacing the row.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insert(ChatLimit chatLimit);

    @Update(onConflict = OnConflictStrategy.ABORT)
    void update(ChatLimit chatLimit);

    /**
     * Returns null when no row matches.
     */
    @Query("SELECT * FROM ChatLimit WHERE myHxUserId = :myHxUserId AND friendHxUserId = :friendHxUserId")
    ChatLimit getChatLimit(String myHxUserId, String friendHxUserId);
}
