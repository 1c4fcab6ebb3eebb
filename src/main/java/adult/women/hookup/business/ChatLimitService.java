package adult.women.hookup.business;

import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * Each check returns true when chatting is allowed. The update methods change stored state and
 * return nothing, so callers have to query again to see the effect.
 */
public interface ChatLimitService {

    /**
     * 根据用户之间的聊天记录判断是否可以进行聊天
     * @param targetHxUserId    对方的环信ID
     * @return  true:可以聊天； false：不能聊天
     */
    boolean chatAvailableByHistoryChatData(String targetHxUserId);

    /**
     * 根据本地数据库聊天状态数据判断聊天限制
     * @param userHxId  用户自己的环信ID
     * @param targetHxId   对方的环信ID
     * @return true:可以聊天； false：不能聊天
     */
    boolean chatAvailableByDB(String userHxId, String targetHxId);

    /**
     * 根据收到的消息，更新对方的聊天状态数据
     * @param list  收到的EM消息列表
     */
    void updateChatAvailableStatusToDBWhenMegReceived(List<EMMessage> list);

    /**
     * 发送消息后更新和目标用户的聊天状态数据
     *
     * @param friendHxUserId 发送目标的ID
     */
    void updateChatAvailableStatusToDBWhenMegSend(String friendHxUserId, int friendUserId);

    /**
     * 根据获取到的对方用户信息，更新和对方的聊天状态数据
     * @param currentUserId 当前用户的ID
     * @param otherUserId   对方用户的ID
     * @param currentHxUserId   当前用户的环信ID
     * @param targetHxUserId    对方用户的环信ID
     * @param available   whether the chat with the other user is open, stored as given
     * @param friendVipStatus    the other user's VIP status, stored as given
     */
    void updateAvailableChatStatusInDB(int currentUserId, int otherUserId, String currentHxUserId, String targetHxUserId, int available, int friendVipStatus);

}
