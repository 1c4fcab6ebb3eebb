/*
 * Room access to stored read reports for chat messages, keyed by the user's own chat id, a
 * friend's chat id and a message id. The callApiStatus column separates reports already sent from
 * those still waiting. The queries pick pending rows across all friends or for one friend, sent
 * rows for one friend, or the pending row of a single message.
 */
package adult.women.hookup.db.dao;

import adult.women.hookup.db.entity.SysHxMsgReadStatus;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * callApiStatus 1 marks a read report the server accepted, 2 one that is still to be sent.
 */
@Dao
public interface SysHxMsgReadStatusDao {
    @Insert
    void insert(SysHxMsgReadStatus sysHxMsgReadStatus);

    @Update
    void update(SysHxMsgReadStatus sysHxMsgReadStatus);

    /**
     * Updates a whole batch in one call; Room matches each row by its primary key, and an item
     * with no stored row is skipped.
     */
    @Update
    void update(List<SysHxMsgReadStatus> list);

    @Delete
    void delete(SysHxMsgReadStatus sysHxMsgReadStatus);

    /**
     * Pending reports across every friend of this user, not just one conversation.
     */
    @Query("SELECT * FROM SysHxMsgReadStatus WHERE myHxUserId = :myHxUserId AND callApiStatus = 2")
    List<SysHxMsgReadStatus> getAllFailedStatus(String myHxUserId);

    /**
     * Sent reports for one conversation; an empty list, not null, when there are none.
     */
    @Query("SELECT * FROM SysHxMsgReadStatus WHERE myHxUserId = :myHxUserId AND friendHxUserId = :friendHxUserId AND callApiStatus = 1")
    List<SysHxMsgReadStatus> getAllSuccessStatus(String myHxUserId, String friendHxUserId);

    /**
     * Pending reports for one conversation; the three-argument overload below narrows this to a
     * single message.
     */
    @Query("SELECT * FROM SysHxMsgReadStatus WHERE myHxUserId = :myHxUserId AND friendHxUserId = :friendHxUserId AND callApiStatus = 2")
    List<SysHxMsgReadStatus> getFailedStatus(String myHxUserId, String friendHxUserId);

    /**
     * Returns null when that message has no pending report.
     */
    @Query("SELECT * FROM SysHxMsgReadStatus WHERE myHxUserId = :myHxUserId AND friendHxUserId = :friendHxUserId AND msgId = :msgId AND callApiStatus = 2")
    SysHxMsgReadStatus getFailedStatus(String myHxUserId, String friendHxUserId, String msgId);
}
