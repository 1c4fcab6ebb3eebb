// Stand-in for the Hyphenate chat SDK's com.hyphenate.chat.EMCmdMessageBody: the action of a command message (a
// message that is delivered to EMMessageListener.onCmdMessageReceived and never stored in a conversation).
package com.hyphenate.chat;

import org.json.JSONException;
import org.json.JSONObject;

public class EMCmdMessageBody extends EMMessageBody {
    private final String action;

    public EMCmdMessageBody(String action) {
        this.action = action;
    }

    public String action() {
        return action;
    }

    @Override
    void write(JSONObject json) throws JSONException {
        json.put("action", action);
    }

    @Override
    String relayBody() {
        return action;
    }
}
