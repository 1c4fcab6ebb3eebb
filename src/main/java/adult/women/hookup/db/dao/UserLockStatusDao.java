/*
 * Declares Room access to the user_lock_status table: aborting insert and update by entity, a
 * clear that deletes every row, and a lookup of one row by hx_user_id.
 */
package adult.women.hookup.db.dao;

import adult.women.hookup.db.entity.UserLockStatus;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

@Dao
public interface UserLockStatusDao {
    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insert(final UserLockStatus userLockStatus);

    @Update(onConflict = OnConflictStrategy.ABORT)
    void update(final UserLockStatus userLockStatus);

    @Query("DELETE FROM user_lock_status")
    void clear();

    @Query("SELECT * FROM user_lock_status WHERE hx_user_id = :hxUserId")
    UserLockStatus getLockStatus(final String hxUserId);
}
