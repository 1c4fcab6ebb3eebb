// Stand-in for the Hyphenate chat SDK's com.hyphenate.chat.EMTextMessageBody: the text of a chat message.
package com.hyphenate.chat;

import org.json.JSONException;
import org.json.JSONObject;

public class EMTextMessageBody extends EMMessageBody {
    private final String message;

    public EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    void write(JSONObject json) throws JSONException {
        json.put("text", message);
    }

    @Override
    String relayBody() {
        return message;
    }
}
