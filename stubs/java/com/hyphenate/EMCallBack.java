// Stand-in for the Hyphenate chat SDK's com.hyphenate.EMCallBack: the result of an asynchronous SDK call
// (login, logout, recall, a message's send or download). Called on an SDK worker thread.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    default void onProgress(int progress, String status) {
    }
}
