// Stand-in for the Hyphenate chat SDK's com.hyphenate.push.PushListener: asked by the SDK whether a push service may be
// used before a device token is bound, and told when binding fails.
package com.hyphenate.push;

public abstract class PushListener {
    public abstract void onError(EMPushType pushType, long errorCode);

    public boolean isSupportPush(EMPushType pushType, EMPushConfig pushConfig) {
        return pushConfig != null && pushConfig.isEnabled(pushType);
    }
}
