/*
 * Room access to one interaction record per user id: insert, update, fetch and an existence check.
 */
package adult.women.hookup.db.dao;

import adult.women.hookup.db.entity.UserInteractiveRecord;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

@Dao
public interface UserInteractiveRecordDao {
    /**
     * ABORT makes inserting a key that is already stored throw, rather than overwrite the row.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insert(UserInteractiveRecord userInteractiveRecord);

    /**
     * ABORT here too: an update that breaks a constraint throws instead of being skipped.
     */
    @Update(onConflict = OnConflictStrategy.ABORT)
    void update(UserInteractiveRecord userInteractiveRecord);

    @Query("SELECT * FROM UserInteractiveRecord WHERE userId = :userId")
    UserInteractiveRecord getUserInteractiveRecord(int userId);

    @Query("SELECT 1 FROM UserInteractiveRecord WHERE userId = :userId")
    int exists(int userId);
}
