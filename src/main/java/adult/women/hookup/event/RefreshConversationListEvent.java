package adult.women.hookup.event;

/**
 * 刷新会话列表事件
 */
public class RefreshConversationListEvent {
}
