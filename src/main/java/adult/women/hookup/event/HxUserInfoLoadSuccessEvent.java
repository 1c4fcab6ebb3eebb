package adult.women.hookup.event;

/**
 * 第一次环信用户信息获取通知
 */
public class HxUserInfoLoadSuccessEvent {
}
