/*
 * Holds one user id, fixed at construction and never changed afterwards.
 */
package adult.women.hookup.event;

public class AlreadyMatchedEvent {

    private int userId;

    public AlreadyMatchedEvent(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return userId;
    }
}
