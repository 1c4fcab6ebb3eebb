package adult.women.hookup.db.dao;

import adult.women.hookup.db.entity.ChatLimit;

/**
 * 对方用户一些数据
 */
public interface ChatLimitDao {
    void insert(ChatLimit chatLimit);

    void update(ChatLimit chatLimit);

    /**
     * Returns null when no row matches both IDs.
     */
    ChatLimit getChatLimit(String myHxUserId, String friendHxUserId);
}
