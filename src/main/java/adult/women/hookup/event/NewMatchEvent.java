/*
 * Event describing a new match by Hx user id, system user id and a read status of 0 for unread or
 * 1 for read, all mutable through setters.
 */
package adult.women.hookup.event;

public class NewMatchEvent {

    private String hxUserId;
    private int sysUserId;

    /**
     * 0 未读
     * 1已读
     */
    private int readStatus;

    /**
     * Leaves hxUserId null and both ints 0, so readStatus means unread until a setter runs.
     */
    public NewMatchEvent(){}

    public NewMatchEvent(String hxUserId, int sysUserId, int readStatus) {
        this.hxUserId = hxUserId;
        this.sysUserId = sysUserId;
        this.readStatus = readStatus;
    }

    public String getHxUserId() {
        return hxUserId;
    }

    public void setHxUserId(String hxUserId) {
        this.hxUserId = hxUserId;
    }

    public int getSysUserId() {
        return sysUserId;
    }

    public void setSysUserId(int sysUserId) {
        this.sysUserId = sysUserId;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }
}
