// Stand-in for the Hyphenate chat SDK's com.hyphenate.push.EMPushConfig: which push services this client enables
// (FCM by default; set on EMOptions).
package com.hyphenate.push;

import java.util.EnumSet;
import java.util.Set;

public class EMPushConfig {
    private final Set<EMPushType> enabled = EnumSet.of(EMPushType.FCM);

    public boolean isEnabled(EMPushType type) {
        return enabled.contains(type);
    }
}
