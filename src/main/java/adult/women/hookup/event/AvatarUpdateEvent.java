package adult.women.hookup.event;

/**
 * 更新图片事件
 */
public class AvatarUpdateEvent {
}
