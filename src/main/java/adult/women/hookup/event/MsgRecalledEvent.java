/*
 * Holds one message id string, fixed by the constructor; null is stored unchanged.
 */
package adult.women.hookup.event;

public class MsgRecalledEvent {

    private String msgId;

    public MsgRecalledEvent(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgId() {
        return msgId;
    }
}
