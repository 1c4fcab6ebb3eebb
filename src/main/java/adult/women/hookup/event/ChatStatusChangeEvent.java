package adult.women.hookup.event;

/**
 * 聊天室状态改变时通知
 */
public class ChatStatusChangeEvent {
}
