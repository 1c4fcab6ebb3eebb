/*
 * Data-free event; its type alone is the signal.
 */
package adult.women.hookup.event;

public class ShowFilterPageEvent {
}
