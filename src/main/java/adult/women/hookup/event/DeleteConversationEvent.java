/*
 * Event naming, by Hx user id, the conversation to delete; the id can still be replaced through
 * its setter after construction.
 */
package adult.women.hookup.event;

public class DeleteConversationEvent {

    private String hxUserId;

    public DeleteConversationEvent(String hxUserId) {
        this.hxUserId = hxUserId;
    }

    public String getHxUserId() {
        return hxUserId;
    }

    public void setHxUserId(String hxUserId) {
        this.hxUserId = hxUserId;
    }
}
