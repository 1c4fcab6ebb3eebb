// Stand-in for EaseIMKit's com.hyphenate.easeui.EaseIM: the kit's entry point, holding the settings provider (the kit
// asks it whether voice clips play on the speaker). Until the app sets one, everything is allowed.
package com.hyphenate.easeui;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.provider.EaseSettingsProvider;

public class EaseIM {
    private static final EaseIM INSTANCE = new EaseIM();

    private volatile EaseSettingsProvider settingsProvider = new EaseSettingsProvider() {
        @Override
        public boolean isMsgNotifyAllowed(EMMessage message) {
            return true;
        }

        @Override
        public boolean isMsgSoundAllowed(EMMessage message) {
            return true;
        }

        @Override
        public boolean isMsgVibrateAllowed(EMMessage message) {
            return true;
        }

        @Override
        public boolean isSpeakerOpened() {
            return true;
        }
    };

    public static EaseIM getInstance() {
        return INSTANCE;
    }

    public EaseIM setSettingsProvider(EaseSettingsProvider settingsProvider) {
        this.settingsProvider = settingsProvider;
        return this;
    }

    public EaseSettingsProvider getSettingsProvider() {
        return settingsProvider;
    }
}
