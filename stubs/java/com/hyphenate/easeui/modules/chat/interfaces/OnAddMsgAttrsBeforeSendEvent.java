// Stand-in for EaseIMKit's com.hyphenate.easeui.modules.chat.interfaces.OnAddMsgAttrsBeforeSendEvent: lets the app add
// ext attributes to each message the chat layout sends.
package com.hyphenate.easeui.modules.chat.interfaces;

import com.hyphenate.chat.EMMessage;

public interface OnAddMsgAttrsBeforeSendEvent {
    void addMsgAttrsBeforeSend(EMMessage message);
}
