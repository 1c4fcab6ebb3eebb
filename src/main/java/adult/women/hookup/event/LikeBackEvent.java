/*
 * Holds one user id, fixed by the constructor and never changed.
 */
package adult.women.hookup.event;

public class LikeBackEvent {

    private int userId;

    public LikeBackEvent(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return userId;
    }
}
