// Stand-in for the Hyphenate chat SDK's com.hyphenate.push.EMPushHelper: holds the app's PushListener, which
// EMClient.sendFCMTokenToServer consults.
package com.hyphenate.push;

public class EMPushHelper {
    private static final EMPushHelper INSTANCE = new EMPushHelper();
    private volatile PushListener pushListener;

    public static EMPushHelper getInstance() {
        return INSTANCE;
    }

    public void setPushListener(PushListener pushListener) {
        this.pushListener = pushListener;
    }

    public PushListener getPushListener() {
        return pushListener;
    }
}
