// Stand-in for EaseIMKit's com.hyphenate.easeui.modules.chat.interfaces.IChatPrimaryMenu: the chat's input row.
package com.hyphenate.easeui.modules.chat.interfaces;

import android.widget.EditText;

public interface IChatPrimaryMenu {
    EditText getEditText();

    /** Puts text into the input at the cursor. */
    void onTextInsert(CharSequence text);
}
