package adult.women.hookup.event;

/**
 * 刷新消息未读的数量
 */
public class RefreshMsgUnReadCountEvent {
}
