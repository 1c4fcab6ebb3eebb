// Stand-in for EaseIMKit's com.hyphenate.easeui.provider.EaseSettingsProvider: the app's answers to the kit's settings
// questions (notify, sound, vibrate per message; speaker or earpiece for voice clips).
package com.hyphenate.easeui.provider;

import com.hyphenate.chat.EMMessage;

public interface EaseSettingsProvider {
    boolean isMsgNotifyAllowed(EMMessage message);

    boolean isMsgSoundAllowed(EMMessage message);

    boolean isMsgVibrateAllowed(EMMessage message);

    boolean isSpeakerOpened();
}
