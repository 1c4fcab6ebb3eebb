/*
 * Declares per-pair sync record operations on hx_msg_sync_record. Insert and update abort on a
 * constraint conflict, and delete and lookup take a pair of ids. A bulk reset sets has_been_sync
 * to 0 for one user id.
 */
package adult.women.hookup.db.dao;

import adult.women.hookup.db.entity.HxMsgSyncRecord;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

@Dao
public interface HxMsgSyncRecordDao {
    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insert(HxMsgSyncRecord hxMsgSyncRecord);

    @Update(onConflict = OnConflictStrategy.ABORT)
    void update(HxMsgSyncRecord hxMsgSyncRecord);

    @Query("DELETE FROM hx_msg_sync_record WHERE my_hx_user_id = :myHxUserId AND friend_hx_user_id = :friendHxUserId")
    void delete(String myHxUserId, String friendHxUserId);

    /**
     * Matches on my_hx_user_id alone, so every record of that id is reset whatever its friend id.
     */
    @Query("UPDATE hx_msg_sync_record SET has_been_sync = 0 WHERE my_hx_user_id =:myHxUserId")
    void resetSyncStatusByHxUserId(String myHxUserId);

    @Query("SELECT * FROM hx_msg_sync_record WHERE my_hx_user_id = :myHxUserId AND friend_hx_user_id = :friendHxUserId")
    HxMsgSyncRecord getSyncRecord(String myHxUserId, String friendHxUserId);
}
