/*
 * Event holding a page index, readable only inside this package.
 */
package adult.women.hookup.event;

public class GoTopEvent {
    public GoTopEvent(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    int pageIndex;
}
