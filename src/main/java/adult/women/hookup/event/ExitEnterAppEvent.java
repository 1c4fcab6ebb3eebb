package adult.women.hookup.event;

/**
 *  退出导航
 */
public class ExitEnterAppEvent {
}
