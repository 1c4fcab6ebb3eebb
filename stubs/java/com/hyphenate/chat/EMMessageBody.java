// Stand-in for the Hyphenate chat SDK's com.hyphenate.chat.EMMessageBody: the content of a message. Each body writes
// itself to and reads itself from the local store's JSON, and gives the "body" string the relay carries.
package com.hyphenate.chat;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class EMMessageBody {

    abstract void write(JSONObject json) throws JSONException;

    /** The relay's "body": the text, the CMD action or the file's URL. */
    abstract String relayBody();

    static EMMessageBody read(EMMessage.Type type, JSONObject json) {
        switch (type) {
            case TXT:
                return new EMTextMessageBody(json.optString("text"));
            case CMD:
                return new EMCmdMessageBody(json.optString("action"));
            case IMAGE: {
                EMImageMessageBody body = new EMImageMessageBody(null);
                body.readFile(json);
                return body;
            }
            default: {
                EMVoiceMessageBody body = new EMVoiceMessageBody(null, json.optInt("length"));
                body.readFile(json);
                return body;
            }
        }
    }

    /** A body from the relay's "body" string (a voice clip's length travels in the message's ext). */
    static EMMessageBody fromRelay(EMMessage.Type type, String relayBody, int voiceLength) {
        switch (type) {
            case TXT:
                return new EMTextMessageBody(relayBody);
            case CMD:
                return new EMCmdMessageBody(relayBody);
            case IMAGE: {
                EMImageMessageBody body = new EMImageMessageBody(null);
                body.remoteUrl = relayBody;
                return body;
            }
            default: {
                EMVoiceMessageBody body = new EMVoiceMessageBody(null, voiceLength);
                body.remoteUrl = relayBody;
                return body;
            }
        }
    }
}
