/*
 * Event carrying one Hx user id for a block.
 */
package adult.women.hookup.event;

public class BlockEvent {

    private String hxUserId;

    public BlockEvent(String hxUserId) {
        this.hxUserId = hxUserId;
    }

    /**
     * Returns the Hx user id passed to the constructor or setter.
     */
    public String getUserId() {
        return hxUserId;
    }

    public void setUserId(String hxUserId) {
        this.hxUserId = hxUserId;
    }
}
