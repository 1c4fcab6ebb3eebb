package adult.women.hookup.event;

/**
 * 部分消息同步成功
 */
public class PartMsgSyncCompleteEvent {
}
