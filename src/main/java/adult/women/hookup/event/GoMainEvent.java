/*
 * Carries no data; receivers act on its type alone.
 */
package adult.women.hookup.event;

public class GoMainEvent {
}
