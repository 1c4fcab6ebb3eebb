// Stand-in for the Hyphenate chat SDK's com.hyphenate.EMConnectionListener: told when the chat connection comes up
// and when it drops (with an EMError code, e.g. USER_LOGIN_ANOTHER_DEVICE). Called on an SDK worker thread.
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
