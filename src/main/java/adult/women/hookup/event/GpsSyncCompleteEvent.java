package adult.women.hookup.event;

/**
 * 位置同步完成
 */
public class GpsSyncCompleteEvent {
}
