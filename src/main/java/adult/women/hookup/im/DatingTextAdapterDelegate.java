/*
 * Binds plain text messages to DatingTextChatRow rows, each with a DatingTextViewHolder. Together
 * with WarningAdapterDelegate, it splits TXT messages by the "warning" attribute, so each text
 * message matches exactly one of the two delegates.
 */
package adult.women.hookup.im;

import android.view.View;
import android.view.ViewGroup;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.delegate.EaseMessageAdapterDelegate;
import com.hyphenate.easeui.interfaces.MessageListItemClickListener;
import com.hyphenate.easeui.viewholder.EaseChatRowViewHolder;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

/**
 * Text messages, except the warnings that WarningAdapterDelegate shows.
 */
public class DatingTextAdapterDelegate extends EaseMessageAdapterDelegate<EMMessage, EaseChatRowViewHolder> {

    @Override
    public boolean isForViewType(EMMessage item, int position) {
        // Excluding warnings here is what keeps a text message from matching both this delegate
        // and WarningAdapterDelegate.
        return item.getType() == EMMessage.Type.TXT && !WarningAdapterDelegate.isWarning(item);
    }

    @Override
    protected EaseChatRow getEaseChatRow(ViewGroup parent, boolean isSender) {
        return new DatingTextChatRow(parent.getContext(), isSender);
    }

    @Override
    protected EaseChatRowViewHolder createViewHolder(View view, MessageListItemClickListener itemClickListener) {
        return new DatingTextViewHolder(view, itemClickListener);
    }
}
