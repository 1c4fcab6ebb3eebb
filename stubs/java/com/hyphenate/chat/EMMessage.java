// Stand-in for the Hyphenate chat SDK's com.hyphenate.chat.EMMessage: one message of a one-to-one chat, with its
// body, its ext attributes and its state (send status, unread, listened, read and delivered). It travels through the
// chat relay of the web API stand-in (stubs/java/webapi/Api.java, relay()) and is kept in the local store as JSON.
package com.hyphenate.chat;

import android.net.Uri;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class EMMessage {

    /**
     * Only four message types exist in this stub, unlike the Hyphenate SDK, whose Type also has
     * VIDEO, LOCATION, FILE and CUSTOM, so a message of another type from the relay or the store
     * cannot be represented here.
     */
    public enum Type {
        TXT,
        IMAGE,
        VOICE,
        CMD
    }

    public enum Direct {
        SEND,
        RECEIVE
    }

    public enum Status {
        SUCCESS,
        FAIL,
        INPROGRESS,
        CREATE
    }

    private String msgId;
    private String from;
    private String to;
    private Type type;
    private Direct direct;
    private volatile Status status = Status.CREATE;
    private EMMessageBody body;
    private final Map<String, Object> attributes = new LinkedHashMap<>();
    private long msgTime;
    private long localTime;
    private boolean unread;
    private boolean listened;
    /** The relay's sequence number of the message (0 until the relay has it). */
    volatile long seq;
    volatile boolean acked;
    volatile boolean delivered;
    private volatile int progress;
    private volatile EMCallBack messageStatusCallback;

    private EMMessage() {
    }

    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage();
        message.msgId = UUID.randomUUID().toString().replace("-", "");
        message.type = type;
        message.direct = Direct.SEND;
        message.from = EMClient.getInstance().getCurrentUser();
        message.msgTime = message.localTime = System.currentTimeMillis();
        return message;
    }

    public static EMMessage createTextSendMessage(String content, String to) {
        EMMessage message = createSendMessage(Type.TXT);
        message.addBody(new EMTextMessageBody(content));
        message.setTo(to);
        return message;
    }

    public static EMMessage createImageSendMessage(Uri imageUri, String to) {
        EMMessage message = createSendMessage(Type.IMAGE);
        message.addBody(new EMImageMessageBody(imageUri));
        message.setTo(to);
        return message;
    }

    public static EMMessage createVoiceSendMessage(Uri voiceUri, int length, String to) {
        EMMessage message = createSendMessage(Type.VOICE);
        message.addBody(new EMVoiceMessageBody(voiceUri, length));
        message.setTo(to);
        return message;
    }

    public String getMsgId() {
        return msgId;
    }

    public Type getType() {
        return type;
    }

    public Direct direct() {
        return direct;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    /** The other party of a one-to-one chat. */
    public String conversationId() {
        return direct == Direct.SEND ? to : from;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public EMMessageBody getBody() {
        return body;
    }

    /** Server time of the message once the relay has taken it; the local creation time before that. */
    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public long localTime() {
        return localTime;
    }

    public Status status() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public int progress() {
        return progress;
    }

    void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public boolean isListened() {
        return listened;
    }

    public void setListened(boolean listened) {
        this.listened = listened;
    }

    /** True once the receiver has read a sent message. */
    public boolean isAcked() {
        return acked;
    }

    /** True once the receiver's client has taken a sent message from the relay. */
    public boolean isDelivered() {
        return delivered;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.messageStatusCallback = callback;
    }

    EMCallBack getMessageStatusCallback() {
        return messageStatusCallback;
    }

    // region attributes
    public void setAttribute(String name, int value) {
        putAttribute(name, value);
    }

    public void setAttribute(String name, long value) {
        putAttribute(name, value);
    }

    public void setAttribute(String name, boolean value) {
        putAttribute(name, value);
    }

    public void setAttribute(String name, String value) {
        putAttribute(name, value);
    }

    /**
     * The array setter is the only JSON one in this stub, unlike the Hyphenate SDK, which also
     * takes a JSONObject value for an ext attribute.
     */
    public void setAttribute(String name, JSONArray value) {
        putAttribute(name, value);
    }

    private void putAttribute(String name, Object value) {
        synchronized (attributes) {
            attributes.put(name, value);
        }
    }

    private Object attribute(String name) {
        synchronized (attributes) {
            return attributes.get(name);
        }
    }

    public int getIntAttribute(String name) throws HyphenateException {
        Object value = attribute(name);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            throw new HyphenateException(EMError.MESSAGE_INVALID, "no int attribute " + name);
        }
    }

    public int getIntAttribute(String name, int defaultValue) {
        try {
            return getIntAttribute(name);
        } catch (HyphenateException e) {
            return defaultValue;
        }
    }

    public long getLongAttribute(String name, long defaultValue) {
        Object value = attribute(name);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return Long.parseLong(String.valueOf(value));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean getBooleanAttribute(String name, boolean defaultValue) {
        Object value = attribute(name);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        if ("true".equals(value) || "false".equals(value)) {
            return Boolean.parseBoolean((String) value);
        }
        return defaultValue;
    }

    public String getStringAttribute(String name, String defaultValue) {
        Object value = attribute(name);
        return value == null ? defaultValue : String.valueOf(value);
    }
    // endregion

    // region JSON
    /** The ext key that carries a voice clip's length through the relay (not one of the message's attributes). */
    private static final String VOICE_LENGTH_KEY = "em_voice_length";

    /** The relay's name of the message type: txt, image, voice, cmd. */
    String relayType() {
        return type.name().toLowerCase(Locale.ROOT);
    }

    /** The attributes as the relay's ext object. */
    JSONObject relayExt() {
        try {
            JSONObject ext = new JSONObject();
            synchronized (attributes) {
                for (Map.Entry<String, Object> entry : attributes.entrySet()) {
                    ext.put(entry.getKey(), entry.getValue());
                }
            }
            if (body instanceof EMVoiceMessageBody) {
                ext.put(VOICE_LENGTH_KEY, ((EMVoiceMessageBody) body).getLength());
            }
            return ext;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A chat or CMD message of the relay ({seq, msgId, from, to, type, body, ext, time}), as the current user sees it. */
    static EMMessage fromRelay(JSONObject json, String currentUser) {
        EMMessage message = new EMMessage();
        message.seq = json.optLong("seq");
        message.msgId = json.optString("msgId");
        message.from = json.optString("from");
        message.to = json.optString("to");
        message.type = Type.valueOf(json.optString("type").toUpperCase(Locale.ROOT));
        message.msgTime = json.optLong("time");
        message.localTime = System.currentTimeMillis();
        JSONObject ext = json.optJSONObject("ext");
        int voiceLength = 0;
        if (ext != null) {
            for (Iterator<String> keys = ext.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (VOICE_LENGTH_KEY.equals(key)) {
                    voiceLength = ext.optInt(key);
                } else {
                    message.attributes.put(key, ext.opt(key));
                }
            }
        }
        message.body = EMMessageBody.fromRelay(message.type, json.optString("body"), voiceLength);
        boolean sentByMe = message.from.equals(currentUser);
        message.direct = sentByMe ? Direct.SEND : Direct.RECEIVE;
        message.status = Status.SUCCESS;
        message.unread = !sentByMe;
        return message;
    }

    /** Whether the relay type names a message (not an event such as a recall or an ack). */
    static boolean isMessageType(String relayType) {
        for (Type type : Type.values()) {
            if (type.name().equalsIgnoreCase(relayType)) {
                return true;
            }
        }
        return false;
    }

    /** The message and this client's state of it, for the local store. */
    JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("id", msgId);
            json.put("seq", seq);
            json.put("from", from);
            json.put("to", to);
            json.put("type", type.name());
            json.put("time", msgTime);
            JSONObject bodyJson = new JSONObject();
            body.write(bodyJson);
            json.put("body", bodyJson);
            JSONObject ext = new JSONObject();
            synchronized (attributes) {
                for (Map.Entry<String, Object> entry : attributes.entrySet()) {
                    ext.put(entry.getKey(), entry.getValue());
                }
            }
            json.put("ext", ext);
            json.put("direct", direct.name());
            json.put("status", status.name());
            json.put("localTime", localTime);
            json.put("unread", unread);
            json.put("listened", listened);
            json.put("acked", acked);
            json.put("delivered", delivered);
            return json;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A message from the local store. */
    static EMMessage fromJson(JSONObject json) {
        EMMessage message = new EMMessage();
        message.msgId = json.optString("id");
        message.seq = json.optLong("seq");
        message.from = json.optString("from");
        message.to = json.optString("to");
        message.type = Type.valueOf(json.optString("type"));
        message.msgTime = json.optLong("time");
        JSONObject body = json.optJSONObject("body");
        message.body = EMMessageBody.read(message.type, body != null ? body : new JSONObject());
        JSONObject ext = json.optJSONObject("ext");
        if (ext != null) {
            for (Iterator<String> keys = ext.keys(); keys.hasNext(); ) {
                String key = keys.next();
                message.attributes.put(key, ext.opt(key));
            }
        }
        message.direct = Direct.valueOf(json.optString("direct"));
        message.status = Status.valueOf(json.optString("status"));
        message.localTime = json.optLong("localTime");
        message.unread = json.optBoolean("unread");
        message.listened = json.optBoolean("listened");
        message.acked = json.optBoolean("acked");
        message.delivered = json.optBoolean("delivered");
        // A send cut off by the end of the process counts as failed, so that it can be resent.
        if (message.status == Status.INPROGRESS || message.status == Status.CREATE) {
            message.status = Status.FAIL;
        }
        return message;
    }
    // endregion
}
