package adult.women.hookup.db.dao;

import adult.women.hookup.db.entity.ConversationRelationship;

/**
 * 会话关系
 */
public interface ConversationRelationshipDao {
    void insert(ConversationRelationship conversationRelationship);

    /**
     * Takes the current user's ID first, then the other party's; returns null when nothing
     * matches.
     */
    ConversationRelationship getHxConversationRelationship(String myHxUserId, String friendHxUserId);

}
