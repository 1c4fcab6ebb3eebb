// Stand-in for the Hyphenate chat SDK's com.hyphenate.chat.EMChatManager: sends messages through the chat relay of
// the web API stand-in (files first go up as uploads and travel as URLs), turns what EMClient polls from the relay
// into EMMessageListener calls (received, cmd received, read, delivered, recalled, changed), sends read and delivered
// acks back (as relay messages of type "read" / "delivered" whose body is the message ids), and keeps the logged-in
// user's conversations and poll cursor in a local store (a JSON file per user under the app's files dir).
package com.hyphenate.chat;

import android.content.Context;
import android.net.Uri;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EMChatManager {
    private final EMClient client;
    private final Map<String, EMConversation> conversations = new LinkedHashMap<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private final ExecutorService storeWriter = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "EMChatManager-store");
        thread.setDaemon(true);
        return thread;
    });
    /** Sends one message at a time, so that they reach the relay in the order they were sent. */
    private final ExecutorService sender = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "EMChatManager-send");
        thread.setDaemon(true);
        return thread;
    });
    /** Whose conversations are in memory (null: nobody's). */
    private String storeUser;
    /** The last relay seq seen by this user's polls. */
    private long cursor;

    EMChatManager(EMClient client) {
        this.client = client;
    }

    public void addMessageListener(EMMessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    // region sending
    /**
     * Sends (or resends) the message: a chat message goes into its conversation at once, in progress; the message's
     * status callback hears the outcome.
     */
    public void sendMessage(EMMessage message) {
        message.setStatus(EMMessage.Status.INPROGRESS);
        if (message.getType() != EMMessage.Type.CMD) {
            getConversation(message.conversationId(), EMConversation.EMConversationType.Chat, true).insert(message);
            save();
        }
        sender.execute(() -> {
            EMCallBack callBack = message.getMessageStatusCallback();
            try {
                if (message.getBody() instanceof EMFileMessageBody) {
                    EMFileMessageBody body = (EMFileMessageBody) message.getBody();
                    if (body.remoteUrl == null) {
                        body.remoteUrl = client.relay().upload(body.localUri, progress -> {
                            message.setProgress(progress);
                            if (callBack != null) {
                                callBack.onProgress(progress, null);
                            }
                        });
                    }
                }
                JSONObject sent = client.relay().send(message.getTo(), message.relayType(),
                        message.getBody().relayBody(), message.relayExt(), message.getMsgId());
                message.seq = sent.optLong("seq");
                message.setMsgTime(sent.optLong("server_time", message.getMsgTime()));
                EMConversation conversation = getConversation(message.conversationId());
                if (conversation != null) {
                    conversation.reposition(message);
                }
                message.setStatus(EMMessage.Status.SUCCESS);
                save();
                if (callBack != null) {
                    callBack.onSuccess();
                }
            } catch (HyphenateException e) {
                message.setStatus(EMMessage.Status.FAIL);
                save();
                if (callBack != null) {
                    callBack.onError(e.getErrorCode(), e.getMessage());
                }
            }
        });
    }

    /** Takes a sent message back from the relay and from both parties' conversations. */
    public void aysncRecallMessage(EMMessage message, EMCallBack callBack) {
        client.execute(() -> {
            try {
                client.relay().recall(message.getMsgId());
                EMConversation conversation = getConversation(message.conversationId());
                if (conversation != null) {
                    conversation.removeMessage(message.getMsgId());
                }
                callBack.onSuccess();
            } catch (HyphenateException e) {
                callBack.onError(e.getErrorCode(), e.getMessage());
            }
        });
    }

    /** Tells the sender that a received message has been read. */
    public void ackMessageRead(EMMessage message) {
        if (message.direct() != EMMessage.Direct.RECEIVE || message.acked) {
            return;
        }
        message.acked = true;
        save();
        client.execute(() -> {
            try {
                client.relay().send(message.getFrom(), "read", message.getMsgId(), new JSONObject(), null);
            } catch (HyphenateException e) {
                message.acked = false;
            }
        });
    }

    public void setVoiceMessageListened(EMMessage message) {
        message.setListened(true);
        save();
    }
    // endregion

    // region receiving
    /** Where the next relay poll starts (the last relay seq seen). */
    synchronized long cursor() {
        return cursor;
    }

    /** Applies the messages of one relay poll (oldest first) and tells the listeners. */
    void onPolled(JSONArray polled, long last) {
        String me = client.getCurrentUser();
        List<EMMessage> received = new ArrayList<>();
        List<EMMessage> commands = new ArrayList<>();
        List<EMMessage> recalled = new ArrayList<>();
        List<EMMessage> read = new ArrayList<>();
        List<EMMessage> delivered = new ArrayList<>();
        for (int i = 0; i < polled.length(); i++) {
            JSONObject json = polled.optJSONObject(i);
            if (json == null) {
                continue;
            }
            String type = json.optString("type");
            String body = json.optString("body");
            if (EMMessage.isMessageType(type)) {
                if (json.optBoolean("recalled")) {
                    continue;
                }
                EMMessage message = EMMessage.fromRelay(json, me);
                EMConversation conversation = message.getType() == EMMessage.Type.CMD ? null
                        : getConversation(message.conversationId(), EMConversation.EMConversationType.Chat, true);
                EMMessage local = conversation == null ? null : conversation.getMessage(message.getMsgId());
                if (conversation == null) {
                    commands.add(message);
                } else if (conversation.insert(message)) {
                    received.add(message);
                } else if (local.direct() == EMMessage.Direct.RECEIVE && !local.isAcked()) {
                    // Fetched with the history before this poll delivered it: it is new all the same.
                    local.setUnread(true);
                    received.add(local);
                }
            } else if ("recall".equals(type)) {
                EMMessage message = getMessage(body);
                EMConversation conversation = message == null ? null : getConversation(message.conversationId());
                if (conversation != null) {
                    conversation.removeMessage(message.getMsgId());
                    recalled.add(message);
                }
            } else if ("read".equals(type) || "delivered".equals(type)) {
                for (String msgId : body.split(",")) {
                    EMMessage message = getMessage(msgId);
                    if (message == null) {
                        continue;
                    }
                    message.delivered = true;
                    if ("read".equals(type)) {
                        message.acked = true;
                        read.add(message);
                    } else {
                        delivered.add(message);
                    }
                }
            }
        }
        synchronized (this) {
            cursor = Math.max(cursor, last);
        }
        save();
        if (received.isEmpty() && commands.isEmpty() && recalled.isEmpty() && read.isEmpty() && delivered.isEmpty()) {
            return;
        }
        ackDelivered(received);
        if (client.getOptions().getAutodownloadThumbnail()) {
            for (EMMessage message : received) {
                if (message.getBody() instanceof EMFileMessageBody) {
                    downloadAttachment(message);
                }
            }
        }
        for (EMMessageListener listener : listeners) {
            if (!received.isEmpty()) {
                listener.onMessageReceived(received);
            }
            if (!commands.isEmpty()) {
                listener.onCmdMessageReceived(commands);
            }
            if (!recalled.isEmpty()) {
                listener.onMessageRecalled(recalled);
            }
            if (!read.isEmpty()) {
                listener.onMessageRead(read);
            }
            if (!delivered.isEmpty()) {
                listener.onMessageDelivered(delivered);
            }
        }
    }

    /** Tells each sender which of its messages arrived. */
    private void ackDelivered(List<EMMessage> received) {
        Map<String, List<String>> idsBySender = new LinkedHashMap<>();
        for (EMMessage message : received) {
            idsBySender.computeIfAbsent(message.getFrom(), from -> new ArrayList<>()).add(message.getMsgId());
        }
        for (Map.Entry<String, List<String>> entry : idsBySender.entrySet()) {
            client.execute(() -> {
                try {
                    client.relay().send(entry.getKey(), "delivered", String.join(",", entry.getValue()), new JSONObject(), null);
                } catch (HyphenateException ignored) {
                    // A lost ack only leaves the sender's message not marked delivered.
                }
            });
        }
    }

    /**
     * Fetches the message's file into the app's cache. The message's status callback hears the outcome
     * (EMError.FILE_NOT_FOUND when the relay no longer has it), and the listeners get onMessageChanged.
     */
    public void downloadAttachment(EMMessage message) {
        if (!(message.getBody() instanceof EMFileMessageBody)) {
            return;
        }
        EMFileMessageBody body = (EMFileMessageBody) message.getBody();
        if (body.downloadStatus == EMFileMessageBody.EMDownloadStatus.DOWNLOADING) {
            return;
        }
        body.downloadStatus = EMFileMessageBody.EMDownloadStatus.DOWNLOADING;
        client.execute(() -> {
            EMCallBack callBack = message.getMessageStatusCallback();
            try {
                Context context = client.context();
                if (context == null || body.remoteUrl == null) {
                    throw new HyphenateException(EMError.FILE_NOT_FOUND, "no file to download");
                }
                File dir = new File(context.getCacheDir(), "hyphenate");
                String url = body.remoteUrl;
                String name = url.substring(url.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
                File file = new File(dir, message.getMsgId() + "_" + name);
                client.relay().download(url, file);
                body.localUri = Uri.fromFile(file);
                body.downloadStatus = EMFileMessageBody.EMDownloadStatus.SUCCESSED;
                save();
                if (callBack != null) {
                    callBack.onSuccess();
                }
            } catch (HyphenateException e) {
                body.downloadStatus = EMFileMessageBody.EMDownloadStatus.FAILED;
                if (callBack != null) {
                    callBack.onError(e.getErrorCode(), e.getMessage());
                }
            }
            for (EMMessageListener listener : listeners) {
                listener.onMessageChanged(message, body.downloadStatus);
            }
        });
    }
    // endregion

    // region conversations
    public synchronized Map<String, EMConversation> getAllConversations() {
        return new HashMap<>(conversations);
    }

    /** The conversation with this user, or null if there is none. */
    public synchronized EMConversation getConversation(String conversationId) {
        return conversations.get(conversationId);
    }

    public synchronized EMConversation getConversation(String conversationId, EMConversation.EMConversationType type,
                                                       boolean createIfNotExists) {
        EMConversation conversation = conversations.get(conversationId);
        if (conversation == null && createIfNotExists && conversationId != null) {
            conversation = new EMConversation(conversationId, this);
            conversations.put(conversationId, conversation);
        }
        return conversation;
    }

    public EMMessage getMessage(String msgId) {
        for (EMConversation conversation : getAllConversations().values()) {
            EMMessage message = conversation.getMessage(msgId);
            if (message != null) {
                return message;
            }
        }
        return null;
    }

    /** Deletes the local conversation (and, with deleteMessages, its messages); true if there was one. */
    public boolean deleteConversation(String conversationId, boolean deleteMessages) {
        EMConversation conversation;
        synchronized (this) {
            conversation = conversations.remove(conversationId);
        }
        if (conversation == null) {
            return false;
        }
        if (deleteMessages) {
            conversation.clear();
        }
        save();
        return true;
    }

    public void deleteConversationFromServer(String conversationId, EMConversation.EMConversationType type,
                                             boolean isDeleteServerMessages, EMCallBack callBack) {
        client.execute(() -> {
            try {
                if (isDeleteServerMessages) {
                    client.relay().deleteConversation(conversationId);
                }
                callBack.onSuccess();
            } catch (HyphenateException e) {
                callBack.onError(e.getErrorCode(), e.getMessage());
            }
        });
    }

    /** Blocks: the conversations the relay holds for the user, each with its latest message, put in the local store. */
    public Map<String, EMConversation> fetchConversationsFromServer() throws HyphenateException {
        JSONArray conversationsJson = client.relay().conversations();
        JSONArray latest = new JSONArray();
        for (int i = 0; conversationsJson != null && i < conversationsJson.length(); i++) {
            JSONObject conversation = conversationsJson.optJSONObject(i);
            if (conversation != null && conversation.optJSONObject("last") != null) {
                latest.put(conversation.optJSONObject("last"));
            }
        }
        importMessages(parseHistory(latest));
        return getAllConversations();
    }

    /**
     * Blocks: up to pageSize messages of the conversation older than the message startMsgId (the newest when null),
     * oldest first, put in the local store.
     */
    public EMCursorResult<EMMessage> fetchHistoryMessages(String conversationId, EMConversation.EMConversationType type,
                                                          int pageSize, String startMsgId) throws HyphenateException {
        long before = 0;
        if (startMsgId != null) {
            EMMessage start = getMessage(startMsgId);
            if (start == null || start.seq <= 0) {
                return new EMCursorResult<>(new ArrayList<>(), null);
            }
            before = start.seq;
        }
        List<EMMessage> messages = parseHistory(client.relay().history(conversationId, before, pageSize));
        importMessages(messages);
        EMConversation conversation = getConversation(conversationId);
        List<EMMessage> stored = new ArrayList<>();
        for (EMMessage message : messages) {
            EMMessage local = conversation == null ? null : conversation.getMessage(message.getMsgId());
            stored.add(local != null ? local : message);
        }
        return new EMCursorResult<>(stored, stored.isEmpty() ? null : stored.get(0).getMsgId());
    }

    /** Puts messages into their conversations; messages already there are kept as they are. */
    public void importMessages(List<EMMessage> messages) {
        for (EMMessage message : messages) {
            if (message.getType() != EMMessage.Type.CMD) {
                getConversation(message.conversationId(), EMConversation.EMConversationType.Chat, true).insert(message);
            }
        }
        save();
    }

    /** Relay messages of the history (already delivered once, so not unread), recalled ones and events left out. */
    private List<EMMessage> parseHistory(JSONArray array) {
        List<EMMessage> messages = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json != null && EMMessage.isMessageType(json.optString("type")) && !json.optBoolean("recalled")) {
                EMMessage message = EMMessage.fromRelay(json, client.getCurrentUser());
                message.setUnread(false);
                messages.add(message);
            }
        }
        return messages;
    }
    // endregion

    // region local store
    /** Loads the logged-in user's conversations from the local store, unless they are loaded already. */
    public void loadAllConversations() {
        String user = client.getCurrentUser();
        synchronized (this) {
            if (user == null || user.equals(storeUser)) {
                return;
            }
            conversations.clear();
            cursor = 0;
            storeUser = user;
            File file = storeFile(user);
            if (file == null || !file.exists()) {
                return;
            }
            try {
                JSONObject store = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                cursor = store.optLong("cursor");
                JSONObject all = store.getJSONObject("conversations");
                for (Iterator<String> ids = all.keys(); ids.hasNext(); ) {
                    String id = ids.next();
                    EMConversation conversation = new EMConversation(id, this);
                    JSONArray messages = all.getJSONArray(id);
                    for (int i = 0; i < messages.length(); i++) {
                        conversation.insert(EMMessage.fromJson(messages.getJSONObject(i)));
                    }
                    conversations.put(id, conversation);
                }
            } catch (IOException | JSONException e) {
                conversations.clear();
                cursor = 0;
            }
        }
    }

    /** Forgets the conversations in memory (after logout); the local store stays. */
    synchronized void unload() {
        conversations.clear();
        storeUser = null;
        cursor = 0;
    }

    /** Writes the loaded conversations to the local store, on the store's own thread. */
    void save() {
        storeWriter.execute(() -> {
            String user;
            JSONObject store = new JSONObject();
            synchronized (this) {
                user = storeUser;
                if (user == null) {
                    return;
                }
                try {
                    JSONObject all = new JSONObject();
                    for (EMConversation conversation : conversations.values()) {
                        JSONArray messages = new JSONArray();
                        for (EMMessage message : conversation.getAllMessages()) {
                            messages.put(message.toJson());
                        }
                        all.put(conversation.conversationId(), messages);
                    }
                    store.put("cursor", cursor);
                    store.put("conversations", all);
                } catch (JSONException e) {
                    return;
                }
            }
            File file = storeFile(user);
            if (file == null) {
                return;
            }
            File parent = file.getParentFile();
            File temp = new File(parent, file.getName() + ".tmp");
            if (!parent.exists() && !parent.mkdirs()) {
                return;
            }
            try (OutputStream out = new FileOutputStream(temp)) {
                out.write(store.toString().getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                return;
            }
            temp.renameTo(file);
        });
    }

    private File storeFile(String user) {
        Context context = client.context();
        if (context == null) {
            return null;
        }
        return new File(new File(context.getFilesDir(), "hyphenate"), user.replaceAll("[^A-Za-z0-9._-]", "_") + ".json");
    }
    // endregion
}
