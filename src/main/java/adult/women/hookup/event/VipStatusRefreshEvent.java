package adult.women.hookup.event;

/**
 *  VIp 状态刷新事件
 */
public class VipStatusRefreshEvent {
}
