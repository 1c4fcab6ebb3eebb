// Stand-in for the Hyphenate chat SDK's com.hyphenate.push.EMPushType: the push services a device token can belong to.
package com.hyphenate.push;

public enum EMPushType {
    FCM,
    NORMAL
}
