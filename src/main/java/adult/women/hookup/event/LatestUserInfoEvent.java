package adult.women.hookup.event;

/**
 *  获取最新userMiniReport的功能，通知所有界面请求
 */
public class LatestUserInfoEvent {
}
