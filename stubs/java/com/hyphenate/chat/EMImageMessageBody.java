// Stand-in for the Hyphenate chat SDK's com.hyphenate.chat.EMImageMessageBody: a picture sent in a chat.
package com.hyphenate.chat;

import android.net.Uri;

public class EMImageMessageBody extends EMFileMessageBody {
    public EMImageMessageBody(Uri localUri) {
        super(localUri);
    }
}
