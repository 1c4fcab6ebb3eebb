/*
 * Declares insert and a lookup by both chat user ids for conversation relationship rows.
 */
package adult.women.hookup.db.dao;

import adult.women.hookup.db.entity.ConversationRelationship;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

/**
 * 会话关系
 */
@Dao
public interface ConversationRelationshipDao {
    /**
     * ABORT makes an insert that hits a constraint throw rather than overwrite.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insert(ConversationRelationship conversationRelationship);

    /**
     * Returns null when no row matches; a null id matches nothing, since = NULL is never true.
     */
    @Query("SELECT * FROM conversationrelationship WHERE my_hx_user_id = :myHxUserId AND friend_hx_user_id=:friendHxUserId")
    ConversationRelationship getHxConversationRelationship(String myHxUserId, String friendHxUserId);

}
