// Stand-in for the Hyphenate chat SDK's com.hyphenate.chat.EMClient: the chat client. It logs in to the chat relay of
// the web API stand-in (EMOptions' rest server) with the user name and token that api/user/getImAccount gives, polls
// the relay for messages and events every 1.5 s while logged in, and reports the connection to EMConnectionListeners
// (onDisconnected with USER_LOGIN_ANOTHER_DEVICE when the same user logs in elsewhere). No native library and no
// vendor cloud; push tokens are only kept (nothing here sends pushes).
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.push.EMPushHelper;
import com.hyphenate.push.EMPushType;
import com.hyphenate.push.PushListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EMClient {
    private static final EMClient INSTANCE = new EMClient();
    /** Pause between polls that brought nothing. */
    private static final long POLL_MILLIS = 1500;
    /** Pause between polls after a network failure. */
    private static final long RETRY_MILLIS = 3000;

    private volatile Context context;
    private volatile EMOptions options = new EMOptions();
    private final EMRelay relay = new EMRelay(this);
    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMUserInfoManager userInfoManager = new EMUserInfoManager(this);
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "EMClient");
        thread.setDaemon(true);
        return thread;
    });

    private volatile String currentUser;
    private volatile String token;
    private volatile String session;
    private volatile String pushToken;
    private volatile boolean connected;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context, EMOptions options) {
        this.context = context.getApplicationContext();
        this.options = options;
    }

    public EMOptions getOptions() {
        return options;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMUserInfoManager userInfoManager() {
        return userInfoManager;
    }

    /** The logged-in user name, or null. */
    public String getCurrentUser() {
        return currentUser;
    }

    public boolean isConnected() {
        return connected;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (!connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public void loginWithToken(String userName, String token, EMCallBack callBack) {
        execute(() -> {
            if (session != null && !userName.equals(currentUser)) {
                callBack.onError(EMError.USER_ALREADY_LOGIN, "another user is logged in");
                return;
            }
            try {
                String newSession = relay.login(userName, token);
                synchronized (this) {
                    currentUser = userName;
                    this.token = token;
                    session = newSession;
                }
                chatManager.loadAllConversations();
                setConnected(true, EMError.EM_NO_ERROR);
                Thread poller = new Thread(() -> poll(newSession), "EMClient-poll");
                poller.setDaemon(true);
                poller.start();
                callBack.onSuccess();
            } catch (HyphenateException e) {
                callBack.onError(e.getErrorCode(), e.getMessage());
            }
        });
    }

    /** Ends the chat session (polling stops); with unbindToken the device's push token is dropped too. */
    public void logout(boolean unbindToken, EMCallBack callBack) {
        execute(() -> {
            endSession(session);
            if (unbindToken) {
                pushToken = null;
            }
            callBack.onSuccess();
        });
    }

    /** Keeps the device's FCM token for the logged-in user, if the app's PushListener allows FCM. */
    public void sendFCMTokenToServer(String token) {
        PushListener listener = EMPushHelper.getInstance().getPushListener();
        if (listener != null && !listener.isSupportPush(EMPushType.FCM, options.getPushConfig())) {
            return;
        }
        pushToken = token;
    }

    private void poll(String pollSession) {
        while (pollSession.equals(session)) {
            try {
                JSONObject reply = relay.poll(pollSession, chatManager.cursor());
                if (!pollSession.equals(session)) {
                    return;
                }
                setConnected(true, EMError.EM_NO_ERROR);
                JSONArray messages = reply.optJSONArray("messages");
                chatManager.onPolled(messages == null ? new JSONArray() : messages, reply.optLong("last"));
                if (messages == null || messages.length() == 0) {
                    Thread.sleep(POLL_MILLIS);
                }
            } catch (InterruptedException e) {
                return;
            } catch (HyphenateException e) {
                if (e.getErrorCode() == EMError.USER_LOGIN_ANOTHER_DEVICE) {
                    if (endSession(pollSession)) {
                        notifyDisconnected(EMError.USER_LOGIN_ANOTHER_DEVICE);
                    }
                    return;
                }
                setConnected(false, EMError.NETWORK_ERROR);
                try {
                    Thread.sleep(RETRY_MILLIS);
                } catch (InterruptedException interrupted) {
                    return;
                }
            }
        }
    }

    /** Forgets the session if it is still the current one; true if it was. */
    private boolean endSession(String oldSession) {
        synchronized (this) {
            if (oldSession == null || !oldSession.equals(session)) {
                return false;
            }
            session = null;
            currentUser = null;
            token = null;
            connected = false;
        }
        chatManager.unload();
        return true;
    }

    private void setConnected(boolean nowConnected, int error) {
        synchronized (this) {
            if (connected == nowConnected) {
                return;
            }
            connected = nowConnected;
        }
        if (nowConnected) {
            for (EMConnectionListener listener : connectionListeners) {
                listener.onConnected();
            }
        } else {
            notifyDisconnected(error);
        }
    }

    private void notifyDisconnected(int error) {
        for (EMConnectionListener listener : connectionListeners) {
            listener.onDisconnected(error);
        }
    }

    String token() {
        return token;
    }

    Context context() {
        return context;
    }

    EMRelay relay() {
        return relay;
    }

    void execute(Runnable task) {
        executor.execute(task);
    }
}
