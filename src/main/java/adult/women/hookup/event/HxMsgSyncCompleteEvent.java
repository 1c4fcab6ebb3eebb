/*
 * Carries one conversation id, set once by the constructor; a null id is stored as given.
 */
package adult.women.hookup.event;

public class HxMsgSyncCompleteEvent {

    private String conversationId;

    public HxMsgSyncCompleteEvent(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getConversationId() {
        return conversationId;
    }
}
